/*
 * Provides the form for a new club user or for editing the club held as `selectedClub` in the
 * `DataViewModel`. Each field lives in its own saveable Compose state, seeded once from that club,
 * and the holders themselves are handed to item builders in a `LazyColumn`, which read and write
 * them directly. Region options are fetched once when the screen enters composition and matched
 * against the selected region ids. A change check compares the fields with the saved club, or for
 * a new club looks for key fields that are filled in. When that check is true and nothing is
 * loading, system back opens a discard dialog instead of leaving.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.toMutableStateList
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.obrivel.narrenradaradmin.ui.components.background.NarrenradarBackground
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Character
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Funktionaere
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Region
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Vorstand
import com.obrivel.narrenradaradmin.ui.utils.FirebaseUtils
import com.obrivel.narrenradaradmin.ui.utils.SharedPreferenceUtils
import com.obrivel.narrenradaradmin.ui.viewmodel.DataViewModel
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

/**
 * Stores a null Uri as an empty string and restores an empty string as null; any other value goes
 * through `toString` and `Uri.parse`.
 */
private val UriSaver = Saver<Uri?, String>(
    save = { it?.toString() ?: "" },
    restore = { if (it.isNotEmpty()) Uri.parse(it) else null }
)

/**
 * Saves a list state as one list of plain values per entry (Uris as strings), so edits in the
 * member and character lists survive recreation.
 */
private fun <T> listStateSaver(toValues: (T) -> List<String?>, fromValues: (List<String?>) -> T) =
    Saver<MutableState<List<T>>, ArrayList<ArrayList<String?>>>(
        save = { state -> ArrayList(state.value.map { ArrayList(toValues(it)) }) },
        restore = { saved -> mutableStateOf(saved.map(fromValues)) }
    )

/**
 * Entries are positional, so save and restore must use the same index order; the first four values
 * are read with `!!` and must never be saved as null, while the image Uri travels as its string
 * form.
 */
private val CharactersSaver = listStateSaver<Character>(
    { listOf(it.title, it.description, it.foundingYear, it.narrenruf, it.imageUri?.toString(), it.imageUrl) },
    { Character(it[0]!!, it[1]!!, it[2]!!, it[3]!!, it[4]?.let(Uri::parse), it[5]) }
)
/**
 * Unlike the character saver, the image URL sits at index 4 and the Uri at index 5 here; both
 * lambdas must stay in step when a field is added.
 */
private val FunktionaereSaver = listStateSaver<Funktionaere>(
    { listOf(it.functionInClub, it.name, it.email, it.phone, it.imageUrl, it.imageUri?.toString()) },
    { Funktionaere(it[0]!!, it[1]!!, it[2]!!, it[3]!!, it[4], it[5]?.let(Uri::parse)) }
)
/**
 * Five values per member: name, email and phone (non-null on restore), then image URL and image
 * Uri string.
 */
private val VorstandSaver = listStateSaver<Vorstand>(
    { listOf(it.name, it.email, it.phone, it.imageUrl, it.imageUri?.toString()) },
    { Vorstand(it[0]!!, it[1]!!, it[2]!!, it[3], it[4]?.let(Uri::parse)) }
)

/** The selected regions are saved as id and title; the fetch below resolves them to the fetched regions again. */
private val SelectedRegionsSaver = Saver<SnapshotStateList<Region>, ArrayList<String>>(
    save = { list -> ArrayList(list.flatMap { listOf(it.id, it.title) }) },
    restore = { saved -> saved.chunked(2).map { Region(id = it[0], title = it[1]) }.toMutableStateList() }
)

/**
 * Seeds every `rememberSaveable` field from `selectedClub` at first composition only; later
 * emissions of the club do not reset fields, and after recreation the restored values win over the
 * club. `selectedClub` is still re-read on each recomposition for the change check below.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateClubUserScreen(navController: NavHostController, dataViewModel: DataViewModel) {
    // `observeAsState` starts from the LiveData's current value, so a club already set in the view
    // model is available to the initializers below.
    val selectedClubState = dataViewModel.selectedClub.observeAsState()
    val selectedClub: ClubUser? = selectedClubState.value

    // Initialisiere mutableStateListOf<Region> für die ausgewählten Regionen
    val selectedRegions = rememberSaveable(saver = SelectedRegionsSaver) { mutableStateListOf<Region>() }
    // Set once the first fetch has filled the selection, so a later run (after recreation) keeps
    // the user's selection instead of the saved club's regions.
    val regionsLoadedState = rememberSaveable { mutableStateOf(false) }

    val clubNameState = rememberSaveable { mutableStateOf(selectedClub?.clubName ?: "") }
    val associationRegisterState = rememberSaveable {
        mutableStateOf(selectedClub?.associationRegister ?: "")
    }
    val clubEmailState = rememberSaveable { mutableStateOf(selectedClub?.email ?: "") }
    // Both password fields start empty even when editing, and neither takes part in the change
    // check, so typing only a password leaves `hasChanges` false.
    val passwordState = rememberSaveable { mutableStateOf("") }
    val confirmPasswordState = rememberSaveable { mutableStateOf("") }
    // Starts null even for an existing club, so a non-null value always means an image picked on
    // this screen, which the change check counts as a change.
    val clubImageUriState = rememberSaveable(stateSaver = UriSaver) { mutableStateOf<Uri?>(null) }
    val clubCoverUriState = rememberSaveable(stateSaver = UriSaver) { mutableStateOf<Uri?>(null) }
    val registrationNumberState = rememberSaveable {
        mutableStateOf(selectedClub?.registrationNumber ?: "")
    }
    val eintragState = rememberSaveable { mutableStateOf(selectedClub?.eintrag ?: "") }
    val registeredCheckState = rememberSaveable {
        // Holds the inverse of `isRegistered`: a club with `isRegistered = true` starts unchecked.
        // With no club the null falls back to true, so the box also starts unchecked.
        mutableStateOf(!(selectedClub?.isRegistered ?: true))
    }
    val grundungsjahrState =
        rememberSaveable { mutableStateOf(selectedClub?.grundungsjahr ?: "") }
    val mitgliederzahlState =
        rememberSaveable { mutableStateOf(selectedClub?.mitgliederzahl ?: "") }
    // Stand
    val standState = rememberSaveable { mutableStateOf(selectedClub?.stand) }
    val masterAddressState = rememberSaveable {
        mutableStateOf(
            selectedClub?.masterAddress ?: ""
        )
    }
    val houseNoState = rememberSaveable { mutableStateOf(selectedClub?.houseNo ?: "") }
    val ortState = rememberSaveable { mutableStateOf(selectedClub?.ort ?: "") }
    val postcodeState =
        rememberSaveable { mutableStateOf(selectedClub?.postcode ?: "") }
    val masterPhoneState =
        rememberSaveable { mutableStateOf(selectedClub?.masterPhone ?: "") }
    val masterEmailState =
        rememberSaveable { mutableStateOf(selectedClub?.masterEmail ?: "") }
    val billingFirstNameState = rememberSaveable {
        mutableStateOf(
            selectedClub?.billingFirstName ?: ""
        )
    }
    val billingLastNameState = rememberSaveable {
        mutableStateOf(
            selectedClub?.billingLastName ?: ""
        )
    }
    val billingFunctionState = rememberSaveable {
        mutableStateOf(
            selectedClub?.billingFunction ?: ""
        )
    }
    val billingStreetState =
        rememberSaveable { mutableStateOf(selectedClub?.billingStreet ?: "") }
    val billingHouseNoState =
        rememberSaveable { mutableStateOf(selectedClub?.billingHouseNo ?: "") }
    val billingPostcodeState =
        rememberSaveable { mutableStateOf(selectedClub?.billingPostcode ?: "") }
    val billingOrtState = rememberSaveable { mutableStateOf(selectedClub?.billingOrt ?: "") }
    val billingEmailState =
        rememberSaveable { mutableStateOf(selectedClub?.billingEmail ?: "") }
    val billingTelephoneState =
        rememberSaveable { mutableStateOf(selectedClub?.billingTelephone ?: "") }
    val billingAccountHolderNameState = rememberSaveable {
        mutableStateOf(
            selectedClub?.billingAccountHolderName ?: ""
        )
    }
    val billingIBANState = rememberSaveable { mutableStateOf(selectedClub?.billingIBAN ?: "") }
    val billingSWIFTState =
        rememberSaveable { mutableStateOf(selectedClub?.billingSWIFT ?: "") }
    val billingBankNameState =
        rememberSaveable { mutableStateOf(selectedClub?.billingBankName ?: "") }
    val websiteNameState =
        rememberSaveable { mutableStateOf(selectedClub?.websiteName ?: "") }
    val websiteUrlState = rememberSaveable { mutableStateOf(selectedClub?.websiteUrl ?: "") }
    // Historie
    val foundingHistoryState = rememberSaveable {
        mutableStateOf(selectedClub?.foundingHistory ?: "")
    }

    val billingSameAsContactState =
        rememberSaveable { mutableStateOf(selectedClub?.billingSameAsContact ?: false) }

    // Characters State
    val charactersState = rememberSaveable(saver = CharactersSaver) {
        // A club with no characters still gets one blank `Character()`, so the section starts with
        // one empty entry; the copy keeps later edits off the club's own list.
        mutableStateOf<List<Character>>(
            if (selectedClub?.characters?.isNotEmpty() == true) selectedClub.characters.toMutableList()
            else mutableListOf(Character())
        )
    }
    // Same seeding rule as the characters: the saved members, or one blank entry when the club has
    // none or is null.
    val funktionaereMembersState = rememberSaveable(saver = FunktionaereSaver) {
        mutableStateOf<List<Funktionaere>>(
            if (selectedClub?.funktionaereMembers?.isNotEmpty() == true) selectedClub.funktionaereMembers.toMutableList()
            else mutableListOf(Funktionaere())
        )
    }

    rememberSaveable(stateSaver = UriSaver) { mutableStateOf<Uri?>(null) }

    // States für Location
    val locationUrlState = rememberSaveable { mutableStateOf(selectedClub?.locationUrl ?: "") }

    // Vorstand State
    val vorstandMembersState = rememberSaveable(saver = VorstandSaver) {
        // Same seeding rule for board members: the saved list, or one blank `Vorstand()`.
        mutableStateOf<List<Vorstand>>(
            if (selectedClub?.vorstandMembers?.isNotEmpty() == true) selectedClub.vorstandMembers.toMutableList()
            else mutableListOf(Vorstand())
        )
    }

    // DatePicker Dialog State
    val showDatePickerState = remember { mutableStateOf(false) }

    // Ladezustand
    val isLoadingState = remember { mutableStateOf(false) }

    // These UI flags use plain `remember`, so unlike the field states they reset to false after
    // recreation and no open dialog or menu is restored.
    val expandedState = remember { mutableStateOf(false) }

    val showExitConfirmationState = remember { mutableStateOf(false) }

    // Checkbox für sonstige Region
    val otherRegionState = rememberSaveable {
        // The box starts checked only when the saved club's region ids contain this fixed id; with
        // no club it starts false. The same id is filtered out of the region options and the
        // selection below.
        mutableStateOf(selectedClub?.regionIds?.contains("-OXJu-ZLcaBli6rjsHNy") == true)
    }

    // Region Options
    val regionOptions = remember { mutableStateListOf<Region>() }

    // Launcher für Location-Auswahl
    val locationLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only a `RESULT_OK` result with data is used. Missing coordinate extras default to
            // 0.0, which yields a URL ending in `q=0.0,0.0`; the address is not stored and is only
            // logged when non-empty.
            result.data?.let { data ->
                val selectedAddress = data.getStringExtra("selected_address") ?: ""
                val latitude = data.getDoubleExtra("selected_latitude", 0.0)
                val longitude = data.getDoubleExtra("selected_longitude", 0.0)

                // locationUrl setzen
                locationUrlState.value = "https://maps.google.com/maps?q=$latitude,$longitude"
                if (selectedAddress.isNotEmpty()) {
                    Log.e(
                        "LocationItemCard",
                        "Selected address: $selectedAddress, Lat: $latitude, Lon: $longitude"
                    )
                }
            }
        }
    }

    // DatePicker
    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis = standState.value,
        selectableDates = object : SelectableDates {
            // Allows a date only if its UTC millis are not after the current time, so future days
            // are disabled while today stays selectable.
            override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                return utcTimeMillis <= System.currentTimeMillis()
            }
        }
    )

    // Tastatur & Fokus
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // `GetContent` returns null when the user cancels, and then the previously picked image is
    // kept.
    val imagePickerLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let { clubImageUriState.value = it }
        }
    val context = LocalContext.current

    val coverPickerLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let { clubCoverUriState.value = it }
        }

    // Keyed on `Unit`, so the fetch runs once each time the screen enters composition, including
    // after recreation. On the first result the selection comes from the club's region ids; once
    // `regionsLoadedState` is true it is rebuilt from the ids already selected. With no club and
    // no earlier load the ids are null, so the selection stays as it is.
    LaunchedEffect(Unit) {
        FirebaseUtils.fetchRegions(
            onResult = { regions ->
                regionOptions.clear()
                regionOptions.addAll(regions.filter { it.id != "-OXJu-ZLcaBli6rjsHNy" })

                (if (regionsLoadedState.value) selectedRegions.map { it.id }
                else selectedClubState.value?.regionIds)?.let { regionIds ->
                    selectedRegions.clear()
                    // The selected entries are replaced by the matching fetched instances, so
                    // titles follow the fetch and ids missing from it are dropped. For example,
                    // saved ids [a, x] with only `a` fetched leave the selection as [a].
                    selectedRegions.addAll(
                        regionOptions.filter { it.id in regionIds && it.id != "-OXJu-ZLcaBli6rjsHNy" }
                    )
                }
                regionsLoadedState.value = true
            },
            onError = { error ->
                Toast.makeText(
                    context,
                    "Failed to load regions: $error",
                    Toast.LENGTH_SHORT
                ).show()
            }
        )
    }

    // Variablen für Änderungserkennung
    var clubName = clubNameState.value
    // These plain copies of the current values serve as `remember` keys below, so the change check
    // reruns whenever any of them differs from the last composition.
    var associationRegister = associationRegisterState.value
    var clubEmail = clubEmailState.value
    var grundungsjahr = grundungsjahrState.value
    var mitgliederzahl = mitgliederzahlState.value
    var stand = standState.value
    var masterAddress = masterAddressState.value
    var houseNo = houseNoState.value
    var ort = ortState.value
    var postcode = postcodeState.value
    var masterPhone = masterPhoneState.value
    var masterEmail = masterEmailState.value
    var billingFirstName = billingFirstNameState.value
    var billingLastName = billingLastNameState.value
    var billingFunction = billingFunctionState.value
    var billingStreet = billingStreetState.value
    var billingHouseNo = billingHouseNoState.value
    var billingPostcode = billingPostcodeState.value
    var billingOrt = billingOrtState.value
    var billingEmail = billingEmailState.value
    var billingTelephone = billingTelephoneState.value
    var billingAccountHolderName = billingAccountHolderNameState.value
    var billingIBAN = billingIBANState.value
    var billingSWIFT = billingSWIFTState.value
    var billingBankName = billingBankNameState.value
    var websiteName = websiteNameState.value
    var websiteUrl = websiteUrlState.value
    var foundingHistory = foundingHistoryState.value
    var locationUrl = locationUrlState.value
    var billingSameAsContact = billingSameAsContactState.value
    var otherRegion = otherRegionState.value
    var registeredCheck = registeredCheckState.value
    var eintrag = eintragState.value
    var registrationNumber = registrationNumberState.value
    var characters = charactersState.value
    var vorstandMembers = vorstandMembersState.value
    var funktionaereMembers = funktionaereMembersState.value
    var clubImageUri = clubImageUriState.value
    var clubCoverUri = clubCoverUriState.value
    // Änderungserkennung
    val hasChanges = remember(
        clubName,
        associationRegister,
        clubEmail,
        grundungsjahr,
        mitgliederzahl,
        stand,
        masterAddress,
        houseNo,
        ort,
        postcode,
        masterPhone,
        masterEmail,
        billingFirstName,
        billingLastName,
        billingFunction,
        billingStreet,
        billingHouseNo,
        billingPostcode,
        billingOrt,
        billingEmail,
        billingTelephone,
        billingAccountHolderName,
        billingIBAN,
        billingSWIFT,
        billingBankName,
        websiteName,
        websiteUrl,
        foundingHistory,
        locationUrl,
        eintrag,
        registrationNumber,
        characters,
        vorstandMembers,
        funktionaereMembers,
        clubImageUri,
        clubCoverUri,
        selectedRegions.toList(),
        billingSameAsContact,
        otherRegion,
        registeredCheck
    ) {
        // For a new club only these fields count: a user who has typed just a phone number, house
        // number or billing data gets false, so back navigation is not intercepted.
        // `selectedRegions.toList()` is used as a key so that a changed list content yields a
        // different key.
        if (selectedClub == null) {
            // Prüfen, ob irgendwelche Felder gefüllt sind oder Änderungen vorgenommen wurden
            clubName.isNotBlank() ||
                    associationRegister.isNotBlank() ||
                    grundungsjahr.isNotBlank() ||
                    mitgliederzahl.isNotBlank() ||
                    masterAddress.isNotBlank() ||
                    masterEmail.isNotBlank() ||
                    foundingHistory.isNotBlank() ||
                    selectedRegions.isNotEmpty() ||
                    otherRegion ||
                    clubImageUri != null ||
                    clubCoverUri != null ||
                    locationUrl.isNotBlank()
        } else {
            // Änderungen gegenüber dem gespeicherten Club prüfen
            val basicsChanged = !(clubName.trim() == selectedClub.clubName.trim() &&
                    associationRegister.trim() == selectedClub.associationRegister.trim() &&
                    clubEmail.trim() == selectedClub.email.trim() &&
                    grundungsjahr.trim() == selectedClub.grundungsjahr.trim() &&
                    mitgliederzahl.trim() == selectedClub.mitgliederzahl.trim() &&
                    masterAddress.trim() == selectedClub.masterAddress.trim() &&
                    houseNo.trim() == selectedClub.houseNo.trim() &&
                    ort.trim() == selectedClub.ort.trim() &&
                    postcode.trim() == selectedClub.postcode.trim() &&
                    masterPhone.trim() == selectedClub.masterPhone.trim() &&
                    masterEmail.trim() == selectedClub.masterEmail.trim() &&
                    billingFirstName.trim() == selectedClub.billingFirstName.trim() &&
                    billingLastName.trim() == selectedClub.billingLastName.trim() &&
                    billingFunction.trim() == selectedClub.billingFunction.trim() &&
                    billingStreet.trim() == selectedClub.billingStreet.trim() &&
                    billingHouseNo.trim() == selectedClub.billingHouseNo.trim() &&
                    billingPostcode.trim() == selectedClub.billingPostcode.trim() &&
                    billingOrt.trim() == selectedClub.billingOrt.trim() &&
                    billingEmail.trim() == selectedClub.billingEmail.trim() &&
                    billingTelephone.trim() == selectedClub.billingTelephone.trim() &&
                    billingAccountHolderName.trim() == selectedClub.billingAccountHolderName.trim() &&
                    billingIBAN.trim() == selectedClub.billingIBAN.trim() &&
                    billingSWIFT.trim() == selectedClub.billingSWIFT.trim() &&
                    billingBankName.trim() == selectedClub.billingBankName.trim() &&
                    websiteUrl.trim() == selectedClub.websiteUrl.trim() &&
                    websiteName.trim() == selectedClub.websiteName.trim() &&
                    foundingHistory.trim() == selectedClub.foundingHistory.trim() &&
                    locationUrl.trim() == selectedClub.locationUrl.trim() &&
                    eintrag.trim() == selectedClub.eintrag.trim() &&
                    registrationNumber.trim() == selectedClub.registrationNumber.trim())
            // Compared as exact nullable millis, so clearing a saved date (value to null) counts
            // as a change.
            val standChanged = stand != selectedClub.stand

            // `registeredCheck` is compared against the inverted `isRegistered`, matching how it
            // was seeded; `otherRegion` is compared against whether the saved ids contain the
            // fixed id.
            val flagsChanged = !(registeredCheck == !selectedClub.isRegistered &&
                    billingSameAsContact == selectedClub.billingSameAsContact &&
                    otherRegion == selectedClub.regionIds.contains("-OXJu-ZLcaBli6rjsHNy"))

            // With the box checked, the saved ids must equal exactly the single fixed id and the
            // current selection is ignored. For example, saved [a, fixed] gives a change. With the
            // box unchecked, the sorted ids are compared, so order does not matter but duplicates
            // do.
            val regionsChanged = if (otherRegion) {
                selectedClub.regionIds.sorted() != listOf("-OXJu-ZLcaBli6rjsHNy").sorted()
            } else {
                selectedClub.regionIds.sorted() != selectedRegions.map { it.id }.sorted()
            }

            // The saved club holds no local Uri to compare with, so any picked cover or profile
            // image counts as a change.
            val imagesChanged = clubImageUri != null || clubCoverUri != null

            // Rows whose text fields are all blank are dropped before comparing. Current rows with
            // a picked image are kept even when blank, while saved rows are filtered on text
            // alone.
            val vorstandMembersFiltered = vorstandMembers.filter {
                !(it.name.isBlank() && it.email.isBlank() && it.phone.isBlank() && it.imageUri == null)
            }
            val savedVorstandFiltered = selectedClub.vorstandMembers.filter {
                !(it.name.isBlank() && it.email.isBlank() && it.phone.isBlank())
            }
            // Rows are paired by position after filtering, so order counts: saved [A, B] against
            // current [B, A] is a change. Any current row with a picked image also makes the
            // result true.
            val vorstandChanged =
                vorstandMembersFiltered.size != savedVorstandFiltered.size ||
                        vorstandMembersFiltered.zip(savedVorstandFiltered)
                            .any { (current, saved) ->
                                !(current.name.trim() == saved.name.trim() &&
                                        current.email.trim() == saved.email.trim() &&
                                        current.phone.trim() == saved.phone.trim() &&
                                        current.imageUri == null)
                            }

            // Same filtering as for the board members, with `functionInClub` as an extra text
            // field that keeps a row.
            val funktionaereMembersFiltered = funktionaereMembers.filter {
                !(it.name.isBlank() && it.email.isBlank() && it.phone.isBlank() && it.functionInClub.isBlank() && it.imageUri == null)
            }
            val savedFunktionaereFiltered = selectedClub.funktionaereMembers.filter {
                !(it.name.isBlank() && it.email.isBlank() && it.phone.isBlank() && it.functionInClub.isBlank())
            }
            // Positional comparison as for the board members, also trimming and comparing
            // `functionInClub`.
            val funktionaereChanged =
                funktionaereMembersFiltered.size != savedFunktionaereFiltered.size ||
                        funktionaereMembersFiltered.zip(savedFunktionaereFiltered)
                            .any { (current, saved) ->
                                !(current.name.trim() == saved.name.trim() &&
                                        current.email.trim() == saved.email.trim() &&
                                        current.phone.trim() == saved.phone.trim() &&
                                        current.functionInClub.trim() == saved.functionInClub.trim() &&
                                        current.imageUri == null)
                            }

            // A character is kept when any of title, narrenruf, founding year or description has
            // text, or when it has a picked image.
            val charactersFiltered = characters.filter {
                !(it.title.isBlank() &&
                        it.narrenruf.isBlank() &&
                        it.foundingYear.isBlank() &&
                        it.description.isBlank() &&
                        it.imageUri == null)
            }
            val savedCharactersFiltered = selectedClub.characters.filter {
                !(it.title.isBlank() &&
                        it.narrenruf.isBlank() &&
                        it.foundingYear.isBlank() &&
                        it.description.isBlank()
                        )
            }
            // Trimmed, positional comparison; for example, one saved character and two non-blank
            // current ones gives a size mismatch and therefore a change.
            val charactersChanged = charactersFiltered.size != savedCharactersFiltered.size ||
                    charactersFiltered.zip(savedCharactersFiltered)
                        .any { (current, saved) ->
                            !(current.title.trim() == saved.title.trim() &&
                                    current.narrenruf.trim() == saved.narrenruf.trim() &&
                                    current.foundingYear.trim() == saved.foundingYear.trim() &&
                                    current.description.trim() == saved.description.trim() &&

                                    current.imageUri == null)
                        }

            // Any single differing part marks the form as changed.
            basicsChanged ||
                    standChanged ||
                    flagsChanged ||
                    regionsChanged ||
                    imagesChanged ||
                    vorstandChanged ||
                    funktionaereChanged ||
                    charactersChanged
        }
    }

// Überprüfen, ob aktuell nicht geladen wird
    val shouldEnableSave = hasChanges && !isLoadingState.value
// Systemzurück abfangen
    BackHandler(enabled = shouldEnableSave) {
        // The handler is enabled only while there are changes and nothing is loading; otherwise
        // system back falls through to the default navigation with no dialog.
        showExitConfirmationState.value = true
    }

    if (showExitConfirmationState.value) {
        // Dismissing or pressing Abbrechen only hides the dialog; Beenden hides it and pops the
        // back stack, dropping the unsaved states.
        AlertDialog(
            onDismissRequest = { showExitConfirmationState.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showExitConfirmationState.value = false
                        navController.popBackStack()
                    }
                ) { Text("Beenden") }
            },
            dismissButton = {
                TextButton(
                    onClick = { showExitConfirmationState.value = false }
                ) { Text("Abbrechen") }
            },
            title = { Text("Änderungen verwerfen?") },
            text = {
                Text("Es gibt nicht gespeicherte Änderungen. Wirklich beenden?")
            },
            shape = RoundedCornerShape(16.dp),
            containerColor = Color.White
        )
    }

    // The tap detector is installed once (`pointerInput(Unit)`) and handles taps that reach the
    // background, hiding the software keyboard and clearing focus.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent)
            .pointerInput(Unit) {
                detectTapGestures {
                    keyboardController?.hide()
                    focusManager.clearFocus()
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Items are laid out in the order `addClubUserItems` adds them, with 24 dp between items
        // and 20 dp of padding around the list.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(20.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            // The state holders are passed instead of their values so the content writes edits
            // straight back into them. The items are added to this LazyColumn's LazyListScope.
            addClubUserItems(
                context, selectedClubState, coverPickerLauncher, clubCoverUriState, imagePickerLauncher, clubImageUriState,
                associationRegisterState, eintragState, clubNameState, grundungsjahrState, mitgliederzahlState, registeredCheckState,
                showDatePickerState, standState, datePickerState, keyboardController, vorstandMembersState, funktionaereMembersState,
                selectedRegions, expandedState, otherRegionState, regionOptions, masterAddressState, houseNoState, postcodeState,
                ortState, masterEmailState, masterPhoneState, billingFirstNameState, billingLastNameState, billingFunctionState,
                billingStreetState, billingHouseNoState, billingPostcodeState, billingOrtState, billingEmailState,
                billingTelephoneState, billingSameAsContactState, passwordState, confirmPasswordState,
                billingAccountHolderNameState, billingIBANState, billingSWIFTState, billingBankNameState,
                websiteUrlState, locationUrlState, locationLauncher, foundingHistoryState, charactersState, isLoadingState,
                registrationNumberState, websiteNameState, navController
            )
        }
    }
}

// Getters and setters that read and write the state values behind the form fields
// of the create club user screen.

fun getSelectedClub(selectedClub: State<ClubUser?>): ClubUser? = selectedClub.value
/**
 * Each getter returns the holder's current value and each setter writes it; a write triggers
 * recomposition of every reader of that state.
 */
fun getClubName(clubName: MutableState<String>): String = clubName.value
fun setClubName(clubName: MutableState<String>, value: String) { clubName.value = value }
fun getAssociationRegister(associationRegister: MutableState<String>): String = associationRegister.value
fun setAssociationRegister(associationRegister: MutableState<String>, value: String) { associationRegister.value = value }
private fun getClubEmail(clubEmail: MutableState<String>): String = clubEmail.value
private fun setClubEmail(clubEmail: MutableState<String>, value: String) { clubEmail.value = value }
fun getPassword(password: MutableState<String>): String = password.value
fun setPassword(password: MutableState<String>, value: String) { password.value = value }
fun getConfirmPassword(confirmPassword: MutableState<String>): String = confirmPassword.value
fun setConfirmPassword(confirmPassword: MutableState<String>, value: String) { confirmPassword.value = value }
fun getClubImageUri(clubImageUri: MutableState<Uri?>): Uri? = clubImageUri.value
private fun setClubImageUri(clubImageUri: MutableState<Uri?>, value: Uri?) { clubImageUri.value = value }
fun getClubCoverUri(clubCoverUri: MutableState<Uri?>): Uri? = clubCoverUri.value
private fun setClubCoverUri(clubCoverUri: MutableState<Uri?>, value: Uri?) { clubCoverUri.value = value }
fun getRegistrationNumber(registrationNumber: MutableState<String>): String = registrationNumber.value
private fun setRegistrationNumber(registrationNumber: MutableState<String>, value: String) { registrationNumber.value = value }
fun getEintrag(eintrag: MutableState<String>): String = eintrag.value
fun setEintrag(eintrag: MutableState<String>, value: String) { eintrag.value = value }
fun getRegisteredCheck(registeredCheck: MutableState<Boolean>): Boolean = registeredCheck.value
private fun setRegisteredCheck(registeredCheck: MutableState<Boolean>, value: Boolean) { registeredCheck.value = value }
fun getGrundungsjahr(grundungsjahr: MutableState<String>): String = grundungsjahr.value
fun setGrundungsjahr(grundungsjahr: MutableState<String>, value: String) { grundungsjahr.value = value }
fun getMitgliederzahl(mitgliederzahl: MutableState<String>): String = mitgliederzahl.value
fun setMitgliederzahl(mitgliederzahl: MutableState<String>, value: String) { mitgliederzahl.value = value }
/**
 * Holds the date as UTC millis, the same value the date picker starts from; null means no date is
 * set, and the picker then starts with no selection.
 */
fun getStand(stand: MutableState<Long?>): Long? = stand.value
fun setStand(stand: MutableState<Long?>, value: Long?) { stand.value = value }
fun getMasterAddress(masterAddress: MutableState<String>): String = masterAddress.value
fun setMasterAddress(masterAddress: MutableState<String>, value: String) { masterAddress.value = value }
fun getHouseNo(houseNo: MutableState<String>): String = houseNo.value
fun setHouseNo(houseNo: MutableState<String>, value: String) { houseNo.value = value }
fun getOrt(ort: MutableState<String>): String = ort.value
fun setOrt(ort: MutableState<String>, value: String) { ort.value = value }
fun getPostcode(postcode: MutableState<String>): String = postcode.value
fun setPostcode(postcode: MutableState<String>, value: String) { postcode.value = value }
fun getMasterPhone(masterPhone: MutableState<String>): String = masterPhone.value
fun setMasterPhone(masterPhone: MutableState<String>, value: String) { masterPhone.value = value }
fun getMasterEmail(masterEmail: MutableState<String>): String = masterEmail.value
fun setMasterEmail(masterEmail: MutableState<String>, value: String) { masterEmail.value = value }
fun getBillingFirstName(billingFirstName: MutableState<String>): String = billingFirstName.value
fun setBillingFirstName(billingFirstName: MutableState<String>, value: String) { billingFirstName.value = value }
fun getBillingLastName(billingLastName: MutableState<String>): String = billingLastName.value
fun setBillingLastName(billingLastName: MutableState<String>, value: String) { billingLastName.value = value }
fun getBillingFunction(billingFunction: MutableState<String>): String = billingFunction.value
fun setBillingFunction(billingFunction: MutableState<String>, value: String) { billingFunction.value = value }
fun getBillingStreet(billingStreet: MutableState<String>): String = billingStreet.value
fun setBillingStreet(billingStreet: MutableState<String>, value: String) { billingStreet.value = value }
fun getBillingHouseNo(billingHouseNo: MutableState<String>): String = billingHouseNo.value
fun setBillingHouseNo(billingHouseNo: MutableState<String>, value: String) { billingHouseNo.value = value }
fun getBillingPostcode(billingPostcode: MutableState<String>): String = billingPostcode.value
fun setBillingPostcode(billingPostcode: MutableState<String>, value: String) { billingPostcode.value = value }
fun getBillingOrt(billingOrt: MutableState<String>): String = billingOrt.value
fun setBillingOrt(billingOrt: MutableState<String>, value: String) { billingOrt.value = value }
fun getBillingEmail(billingEmail: MutableState<String>): String = billingEmail.value
fun setBillingEmail(billingEmail: MutableState<String>, value: String) { billingEmail.value = value }
fun getBillingTelephone(billingTelephone: MutableState<String>): String = billingTelephone.value
fun setBillingTelephone(billingTelephone: MutableState<String>, value: String) { billingTelephone.value = value }
fun getBillingAccountHolderName(billingAccountHolderName: MutableState<String>): String = billingAccountHolderName.value
fun setBillingAccountHolderName(billingAccountHolderName: MutableState<String>, value: String) { billingAccountHolderName.value = value }
fun getBillingIBAN(billingIBAN: MutableState<String>): String = billingIBAN.value
fun setBillingIBAN(billingIBAN: MutableState<String>, value: String) { billingIBAN.value = value }
fun getBillingSWIFT(billingSWIFT: MutableState<String>): String = billingSWIFT.value
fun setBillingSWIFT(billingSWIFT: MutableState<String>, value: String) { billingSWIFT.value = value }
fun getBillingBankName(billingBankName: MutableState<String>): String = billingBankName.value
fun setBillingBankName(billingBankName: MutableState<String>, value: String) { billingBankName.value = value }
fun getWebsiteName(websiteName: MutableState<String>): String = websiteName.value
private fun setWebsiteName(websiteName: MutableState<String>, value: String) { websiteName.value = value }
fun getWebsiteUrl(websiteUrl: MutableState<String>): String = websiteUrl.value
fun setWebsiteUrl(websiteUrl: MutableState<String>, value: String) { websiteUrl.value = value }
fun getFoundingHistory(foundingHistory: MutableState<String>): String = foundingHistory.value
fun setFoundingHistory(foundingHistory: MutableState<String>, value: String) { foundingHistory.value = value }
fun getBillingSameAsContact(billingSameAsContact: MutableState<Boolean>): Boolean = billingSameAsContact.value
fun setBillingSameAsContact(billingSameAsContact: MutableState<Boolean>, value: Boolean) { billingSameAsContact.value = value }
/**
 * The lists are replaced as a whole rather than mutated in place, because the state only notices a
 * new list value; under the default structural equality an equal list causes no update.
 */
fun getCharacters(characters: MutableState<List<Character>>): List<Character> = characters.value
fun setCharacters(characters: MutableState<List<Character>>, value: List<Character>) { characters.value = value }
fun getFunktionaereMembers(funktionaereMembers: MutableState<List<Funktionaere>>): List<Funktionaere> = funktionaereMembers.value
fun setFunktionaereMembers(funktionaereMembers: MutableState<List<Funktionaere>>, value: List<Funktionaere>) { funktionaereMembers.value = value }
private fun getLocationUri(locationUri: MutableState<Uri?>): Uri? = locationUri.value
private fun setLocationUri(locationUri: MutableState<Uri?>, value: Uri?) { locationUri.value = value }
fun getLocationUrl(locationUrl: MutableState<String>): String = locationUrl.value
fun setLocationUrl(locationUrl: MutableState<String>, value: String) { locationUrl.value = value }

/**
 * Reads the board member list that the change check filters and compares by position.
 */
private fun getVorstandMembers(vorstandMembers: MutableState<List<Vorstand>>): List<Vorstand> {
    return vorstandMembers.value
}

/**
 * Replaces the board member list as a whole, the same way the other list setters work.
 */
private fun setVorstandMembers(vorstandMembers: MutableState<List<Vorstand>>, members: List<Vorstand>) {
    vorstandMembers.value = members
}

private fun getShowDatePicker(showDatePicker: MutableState<Boolean>): Boolean {
    return showDatePicker.value
}

private fun setShowDatePicker(showDatePicker: MutableState<Boolean>, value: Boolean) {
    showDatePicker.value = value
}

/**
 * The loading flag also disables the back interception through `shouldEnableSave`.
 */
private fun getIsLoading(isLoading: MutableState<Boolean>): Boolean {
    return isLoading.value
}

private fun setIsLoading(isLoading: MutableState<Boolean>, value: Boolean) {
    isLoading.value = value
}

private fun getExpanded(expanded: MutableState<Boolean>): Boolean {
    return expanded.value
}

private fun setExpanded(expanded: MutableState<Boolean>, value: Boolean) {
    expanded.value = value
}

private fun getShowExitConfirmation(showExitConfirmation: MutableState<Boolean>): Boolean {
    return showExitConfirmation.value
}

private fun setShowExitConfirmation(showExitConfirmation: MutableState<Boolean>, value: Boolean) {
    showExitConfirmation.value = value
}

/**
 * The checked state decides whether `regionsChanged` compares against the fixed id or against the
 * selected regions.
 */
private fun getOtherRegion(otherRegion: MutableState<Boolean>): Boolean {
    return otherRegion.value
}

private fun setOtherRegion(otherRegion: MutableState<Boolean>, value: Boolean) {
    otherRegion.value = value
}

/**
 * Builds the password from 70 symbols (26 upper, 26 lower, 10 digits, 8 signs), each drawn
 * independently. The default gives 12 characters, and a length of zero or less gives an empty
 * string because the range `1..length` is then empty.
 */
internal fun generateRandomPassword(length: Int = 12): String {
    val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*"
    // `SecureRandom` is wrapped as a Kotlin `Random` so `chars.random` can draw from it.
    val random = SecureRandom().asKotlinRandom()
    return (1..length).map { chars.random(random) }.joinToString("")
}

// Adds the club user form sections to the lazy list; bank details only for super admins.
private fun LazyListScope.addClubUserItems(
    context: Context,
    selectedClub: State<ClubUser?>,
    coverPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    clubCoverUri: MutableState<Uri?>,
    imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    clubImageUri: MutableState<Uri?>,
    associationRegister: MutableState<String>,
    eintrag: MutableState<String>,
    clubName: MutableState<String>,
    grundungsjahr: MutableState<String>,
    mitgliederzahl: MutableState<String>,
    registeredCheck: MutableState<Boolean>,
    showDatePicker: MutableState<Boolean>,
    stand: MutableState<Long?>,
    datePickerState: DatePickerState,
    keyboardController: SoftwareKeyboardController?,
    vorstandMembers: MutableState<List<Vorstand>>,
    funktionaereMembers: MutableState<List<Funktionaere>>,
    selectedRegions: SnapshotStateList<Region>,
    expanded: MutableState<Boolean>,
    otherRegion: MutableState<Boolean>,
    regionOptions: SnapshotStateList<Region>,
    masterAddress: MutableState<String>,
    houseNo: MutableState<String>,
    postcode: MutableState<String>,
    ort: MutableState<String>,
    masterEmail: MutableState<String>,
    masterPhone: MutableState<String>,
    billingFirstName: MutableState<String>,
    billingLastName: MutableState<String>,
    billingFunction: MutableState<String>,
    billingStreet: MutableState<String>,
    billingHouseNo: MutableState<String>,
    billingPostcode: MutableState<String>,
    billingOrt: MutableState<String>,
    billingEmail: MutableState<String>,
    billingTelephone: MutableState<String>,
    billingSameAsContact: MutableState<Boolean>,
    password: MutableState<String>,
    confirmPassword: MutableState<String>,
    billingAccountHolderName: MutableState<String>,
    billingIBAN: MutableState<String>,
    billingSWIFT: MutableState<String>,
    billingBankName: MutableState<String>,
    websiteUrl: MutableState<String>,
    locationUrl: MutableState<String>,
    locationLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    foundingHistory: MutableState<String>,
    characters: MutableState<List<Character>>,
    isLoading: MutableState<Boolean>,
    registrationNumber: MutableState<String>,
    websiteName: MutableState<String>,
    navController: NavHostController
) {
    // The order of these `item` calls fixes the on-screen order of the sections. This builder's
    // result is called with this item's scope as its argument.
    item { CreateClubUserScreenButtonItem(selectedClub)(this) }
    item { ClubCoverPickerItem(coverPickerLauncher, clubCoverUri, selectedClub) }
    // `Content` is called with the built object as its receiver.
    item { with(CreateClubItemContent(imagePickerLauncher, clubImageUri, selectedClub)) { Content() } }
    item {
        CreateClubUserItemContent(
            associationRegister, eintrag, clubName, grundungsjahr, mitgliederzahl,
            registeredCheck, showDatePicker, stand, datePickerState
        )
    }

    // Board member and Funktionaere sections receive the keyboard controller together with their
    // list states.
    item { VorstandListItemContent(keyboardController, vorstandMembers) }
    item { CreateClubUserScreenItems(keyboardController, funktionaereMembers)(this) }

    // The region section shares `selectedRegions` and `regionOptions` with the fetch in
    // `CreateClubUserScreen`, so fetched options and the rebuilt selection show up here.
    item {
        CreateClubUserScreenItemLambda(
            selectedRegions, expanded, otherRegion, regionOptions
        )()
    }

    // The contact address fields receive the club state alongside their own holders.
    item {
        CreateClubUserFields(
            masterAddress, houseNo, postcode, ort, masterEmail, masterPhone, selectedClub
        )
    }

    // The billing section also receives the password holders and the context, next to the billing
    // states and `billingSameAsContact`.
    item {
        with(BillingAddressItem(
            billingFirstName, billingLastName, billingFunction, billingStreet,
            billingHouseNo, billingPostcode, billingOrt, billingEmail, billingTelephone,
            billingSameAsContact, selectedClub, password, confirmPassword, context
        )) { invoke() }
    }

    // The role is read while the list content is built, so the bank section appears only when the
    // stored role equals "super-admin" exactly (case-sensitive). The bank-detail states are still
    // handed to CreateClubUserScreenItem either way, with whatever values they hold.
    if (SharedPreferenceUtils.getUserRole(context) == "super-admin") {
        // The four bank-detail holders are the same ones `CreateClubUserScreenItem` receives
        // below.
        item { CreateClubUserScreenBankItem(billingAccountHolderName, billingIBAN, billingSWIFT, billingBankName)(this) }
    }

    item {
        with(WebsiteUrlItem(websiteUrl)) { Content() }
    }

    item {
        // Receives the launcher whose result callback writes the maps URL into `locationUrl`.
        LocationUrlItem(locationUrl, context, locationLauncher)
    }

    item {
        FoundingHistoryItem(foundingHistory)
    }

    item {
        CharactersSection(characters)
    }

    item {
        // Receives the same loading state that gates the back interception.
        LoadingSection(isLoading)
    }

    item {
        // The last item receives every field state, the region selection, the navigation
        // controller and the loading state, so it can read the whole form.
        CreateClubUserScreenItem(
            masterEmail, clubName, selectedClub, password, confirmPassword,
            context, grundungsjahr, associationRegister, mitgliederzahl, stand,
            masterAddress, houseNo, postcode, ort, masterPhone, clubImageUri,
            billingSameAsContact, billingFirstName, billingLastName, billingFunction,
            billingStreet, billingHouseNo, billingPostcode, billingOrt, billingEmail,
            billingTelephone, registrationNumber, eintrag, registeredCheck,
            billingAccountHolderName, billingIBAN, billingSWIFT, billingBankName,
            websiteName, websiteUrl, locationUrl, foundingHistory, clubCoverUri,
            navController, isLoading, selectedRegions, otherRegion, vorstandMembers,
            funktionaereMembers, characters
        )(this)
    }
}

/**
 * Renders only `NarrenradarBackground` with empty content, without the screen's states or view
 * model.
 */
@Composable
fun CreateClubUserScreenPreview() {
    NarrenradarBackground { }
}
