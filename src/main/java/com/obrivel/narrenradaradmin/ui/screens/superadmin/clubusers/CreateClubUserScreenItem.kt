/*
 * Validates a super-admin's club form and submits it either as a new club user or as an update to
 * an existing one. Every form value arrives as Compose state owned by the enclosing screen. The
 * class only reads that state, except isLoading, which it sets true before a Firebase call and
 * false in each result callback. invoke draws one full-width button whose label and enabled state
 * follow that shared state. Tapping it runs submitClubUser, which checks fields in a set order and
 * stops at the first gap with a toast; it then calls FirebaseUtils.createClubUser when no club is
 * selected and updateClubUser otherwise, and the success callbacks pop the back stack.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.button.GradientButton
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Character
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Funktionaere
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Region
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Vorstand
import com.obrivel.narrenradaradmin.ui.utils.FirebaseUtils

/**
 * Holds references to the screen's state holders, so the values read at tap time are whatever the
 * form shows then. The instance must be built with the same state objects the input fields write
 * to. selectedClub decides the mode everywhere in this class: null means creating a new club user,
 * non-null means editing that club.
 */
class CreateClubUserScreenItem(
    private val masterEmail: MutableState<String>,
    private val clubName: MutableState<String>,
    private val selectedClub: State<ClubUser?>,
    private val password: MutableState<String>,
    private val confirmPassword: MutableState<String>,
    private val context: Context,
    private val grundungsjahr: MutableState<String>,
    private val associationRegister: MutableState<String>,
    private val mitgliederzahl: MutableState<String>,
    private val stand: MutableState<Long?>,
    private val masterAddress: MutableState<String>,
    private val houseNo: MutableState<String>,
    private val postcode: MutableState<String>,
    private val ort: MutableState<String>,
    private val masterPhone: MutableState<String>,
    private val clubImageUri: MutableState<Uri?>,
    private val billingSameAsContact: MutableState<Boolean>,
    private val billingFirstName: MutableState<String>,
    private val billingLastName: MutableState<String>,
    private val billingFunction: MutableState<String>,
    private val billingStreet: MutableState<String>,
    private val billingHouseNo: MutableState<String>,
    private val billingPostcode: MutableState<String>,
    private val billingOrt: MutableState<String>,
    private val billingEmail: MutableState<String>,
    private val billingTelephone: MutableState<String>,
    private val registrationNumber: MutableState<String>,
    private val eintrag: MutableState<String>,
    private val registeredCheck: MutableState<Boolean>,
    private val billingAccountHolderName: MutableState<String>,
    private val billingIBAN: MutableState<String>,
    private val billingSWIFT: MutableState<String>,
    private val billingBankName: MutableState<String>,
    private val websiteName: MutableState<String>,
    private val websiteUrl: MutableState<String>,
    private val locationUrl: MutableState<String>,
    private val foundingHistory: MutableState<String>,
    private val clubCoverUri: MutableState<Uri?>,
    private val navController: NavHostController,
    private val isLoading: MutableState<Boolean>,
    private val selectedRegions: SnapshotStateList<Region>,
    private val otherRegion: MutableState<Boolean>,
    private val vorstandMembers: MutableState<List<Vorstand>>,
    private val funktionaereMembers: MutableState<List<Funktionaere>>,
    private val characters: MutableState<List<Character>>
) {
    // Takes a LazyItemScope, so it is called from inside a lazy list item; the scope itself is not
    // read.
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The label switches on selectedClub: a resource string for creation, a fixed German label
        // for updates. Because enabled is tied to isLoading, the button cannot start a second
        // request while one is running; the flag is cleared only by the four result handlers
        // below.
        GradientButton(
            text = if (selectedClub.value == null) stringResource(id = R.string.create_club)
            else "VEREIN AKTUALISIEREN",
            onClick = {
                submitClubUser()
            },
            enabled = !isLoading.value,
            modifier = Modifier.fillMaxWidth()
        )
    }

    // Ends in one of two ways: a toast and early exit, or one Firebase call whose result arrives
    // through onCreateSuccess/onCreateError or onUpdateSuccess/onUpdateError. Nothing is sent if
    // any check fails.
    private fun submitClubUser() {
        // Gate for the required core: email and club name must be non-blank, at least one region
        // must be picked or the other-region flag set, and passwords are required only when
        // creating. Example: editing a club with an empty password field still passes this check.
        // Failing it falls through to the generic toast at the end.
        if (masterEmail.value.isNotBlank() &&
            clubName.value.isNotBlank() &&
            (selectedRegions.isNotEmpty() || otherRegion.value) &&
            ((selectedClub.value != null) || (password.value.isNotBlank() && confirmPassword.value.isNotBlank()))
        ) {
            // In edit mode the password comparison is skipped, and the password fields are never
            // passed to updateClubUser. When creating, "abc" and "abc " count as a mismatch here,
            // even though both would be trimmed to "abc" later.
            if (selectedClub.value != null ||
                password.value == confirmPassword.value
            ) {
                // The following checks run top to bottom and return at the first empty field, so
                // the user sees one message per tap, always in this order. They use isEmpty rather
                // than isNotBlank, so a value of only spaces passes them.
                if (grundungsjahr.value.isEmpty()) {
                    Toast.makeText(context, "Bitte Gründungsjahr angeben", Toast.LENGTH_SHORT).show()
                    return
                }
                if (associationRegister.value.isEmpty()) {
                    Toast.makeText(
                        context,
                        "Bitte Vereinsname (lt. Vereinsregister) angeben",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                if (mitgliederzahl.value.isEmpty()) {
                    Toast.makeText(context, "Bitte Mitgliederzahl angeben", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                // stand is a nullable Long rather than text, so it is checked for null instead of
                // emptiness.
                if (stand.value == null) {
                    Toast.makeText(
                        context,
                        "Bitte Mitgliederzahl Stand angeben", Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // Street, house number, postcode, place and phone are required in every case
                // because they also become the billing address and phone when billingSameAsContact
                // is true.
                if (masterAddress.value.isEmpty()) {
                    Toast.makeText(context, "Bitte Straße angeben", Toast.LENGTH_SHORT).show()
                    return
                }
                if (houseNo.value.isEmpty()) {
                    Toast.makeText(context, "Bitte Hausnummer angeben", Toast.LENGTH_SHORT).show()
                    return
                }
                if (postcode.value.isEmpty()) {
                    Toast.makeText(context, "Bitte Postleitzahl angeben", Toast.LENGTH_SHORT).show()
                    return
                }
                if (ort.value.isEmpty()) {
                    Toast.makeText(context, "Bitte Ort angeben", Toast.LENGTH_SHORT).show()
                    return
                }
                if (masterPhone.value.isEmpty()) {
                    Toast.makeText(context, "Bitte Telefonnummer angeben", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                // A logo is required unless one is already stored. Example: creating with no
                // picked image fails. Editing a club whose clubImageUrl is non-empty passes
                // without a new image, while editing one whose stored URL is null or empty fails.
                if (clubImageUri.value == null &&
                    (selectedClub.value == null || selectedClub.value?.clubImageUrl.isNullOrEmpty())
                ) {
                    Toast.makeText(context, "Bitte Vereinslogo angeben", Toast.LENGTH_SHORT).show()
                    return
                }
                // The billing contact block is validated only when it differs from the main
                // contact. When billingSameAsContact is true, these fields are ignored and the
                // billing values are filled from the contact data below.
                if (!billingSameAsContact.value) {
                    // Name and function matter only in this case; with the same-as-contact flag
                    // set they are sent as empty strings instead.
                    if (billingFirstName.value.isEmpty()) {
                        Toast.makeText(context, "Bitte Vorname angeben", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (billingLastName.value.isEmpty()) {
                        Toast.makeText(context, "Bitte Nachname angeben", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (billingFunction.value.isEmpty()) {
                        Toast.makeText(context, "Bitte Funktion angeben", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (billingStreet.value.isEmpty()) {
                        Toast.makeText(
                            context,
                            "Bitte RECHNUNG Straße angeben", Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    if (billingHouseNo.value.isEmpty()) {
                        Toast.makeText(
                            context,
                            "Bitte RECHNUNG Hausnummer angeben", Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    if (billingPostcode.value.isEmpty()) {
                        Toast.makeText(
                            context,
                            "Bitte RECHNUNG Postleitzahl angeben", Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    if (billingOrt.value.isEmpty()) {
                        Toast.makeText(context, "Bitte RECHNUNG Ort angeben", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    if (billingEmail.value.isEmpty()) {
                        Toast.makeText(
                            context,
                            "Bitte RECHNUNG E-Mail angeben", Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    if (billingTelephone.value.isEmpty()) {
                        Toast.makeText(
                            context,
                            "Bitte RECHNUNG Telefonnummer angeben", Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                }

                // Set only after every check passes, so a failed validation never leaves the
                // button disabled.
                isLoading.value = true

                // The other-region flag overrides any selected regions: when it is set, the
                // selected list is discarded and only the single fixed ID is sent.
                val selectedRegionIds = if (otherRegion.value) {
                    listOf("-OXJu-ZLcaBli6rjsHNy") // fixed region ID used for "other region"
                } else {
                    // Otherwise only the ids of the selected Region objects are sent, in the
                    // list's current order.
                    selectedRegions.map { it.id }
                }

                // Both branches build the same field set in the same way; the update branch adds
                // clubUserId and leaves out clubEmail and password. A change to one call's
                // arguments usually needs the same change in the other.
                if (selectedClub.value == null) {
                    // With billingSameAsContact true, billing street, house number, postcode,
                    // place, email and phone are copied from the contact fields. Example: contact
                    // street "Hauptstr." with the flag set sends billingStreet "Hauptstr.".
                    // isRegistered is sent as the negation of registeredCheck, so a checked box
                    // sends false. List states are passed through toMutableList, which hands the
                    // callee new lists rather than the state's own.
                    FirebaseUtils.createClubUser(
                        context = context,
                        clubEmail = masterEmail.value.trim(),
                        password = password.value.trim(),
                        clubName = clubName.value.trim(),
                        associationRegister = associationRegister.value.trim(),
                        regionIds = selectedRegionIds.toMutableList(),
                        billingFirstName = if (billingSameAsContact.value) "" else billingFirstName.value.trim(),
                        billingLastName = if (billingSameAsContact.value) "" else billingLastName.value.trim(),
                        billingFunction = if (billingSameAsContact.value) "" else billingFunction.value.trim(),
                        billingStreet = if (billingSameAsContact.value) masterAddress.value.trim() else billingStreet.value.trim(),
                        billingHouseNo = if (billingSameAsContact.value) houseNo.value.trim() else billingHouseNo.value.trim(),
                        billingPostcode = if (billingSameAsContact.value) postcode.value.trim() else billingPostcode.value.trim(),
                        billingOrt = if (billingSameAsContact.value) ort.value.trim() else billingOrt.value.trim(),
                        billingEmail = if (billingSameAsContact.value) masterEmail.value.trim() else billingEmail.value.trim(),
                        billingTelephone = if (billingSameAsContact.value) masterPhone.value.trim() else billingTelephone.value.trim(),
                        billingAccountHolderName = billingAccountHolderName.value.trim(),
                        billingIBAN = billingIBAN.value.trim(),
                        billingSWIFT = billingSWIFT.value.trim(),
                        billingBankName = billingBankName.value.trim(),
                        websiteName = websiteName.value.trim(),
                        websiteUrl = websiteUrl.value.trim(),
                        foundingHistory = foundingHistory.value.trim(),
                        clubImageUri = clubImageUri.value,
                        clubCoverUri = clubCoverUri.value,
                        onSuccess = { onCreateSuccess(context, navController, isLoading) },
                        onError = { err -> onCreateError(context, isLoading, err) },
                        registrationNumber = registrationNumber.value.trim(),
                        eintrag = eintrag.value.trim(),
                        isRegistered = !registeredCheck.value,
                        grundungsjahr = grundungsjahr.value.trim(),
                        mitgliederzahl = mitgliederzahl.value.trim(),
                        stand = stand.value ?: 0L,
                        vorstandMembers = vorstandMembers.value.toMutableList(),
                        funktionaereMembers = funktionaereMembers.value.toMutableList(),
                        masterAddress = masterAddress.value.trim(),
                        houseNo = houseNo.value.trim(),
                        postcode = postcode.value.trim(),
                        ort = ort.value.trim(),
                        masterEmail = masterEmail.value.trim(),
                        masterPhone = masterPhone.value.trim(),
                        billingSameAsContact = billingSameAsContact.value,
                        locationUrl = locationUrl.value,
                        characters = characters.value.toMutableList()
                    )
                } else {
                    // Update existing club user
                    FirebaseUtils.updateClubUser(
                        context = context,
                        clubUserId = selectedClub.value!!.id,
                        clubName = clubName.value.trim(),
                        associationRegister = associationRegister.value.trim(),
                        regionIds = selectedRegionIds.toMutableList(),
                        billingFirstName = if (billingSameAsContact.value) "" else billingFirstName.value.trim(),
                        billingLastName = if (billingSameAsContact.value) "" else billingLastName.value.trim(),
                        billingFunction = if (billingSameAsContact.value) "" else billingFunction.value.trim(),
                        billingStreet = if (billingSameAsContact.value) masterAddress.value.trim() else billingStreet.value.trim(),
                        billingHouseNo = if (billingSameAsContact.value) houseNo.value.trim() else billingHouseNo.value.trim(),
                        billingPostcode = if (billingSameAsContact.value) postcode.value.trim() else billingPostcode.value.trim(),
                        billingOrt = if (billingSameAsContact.value) ort.value.trim() else billingOrt.value.trim(),
                        billingEmail = if (billingSameAsContact.value) masterEmail.value.trim() else billingEmail.value.trim(),
                        billingTelephone = if (billingSameAsContact.value) masterPhone.value.trim() else billingTelephone.value.trim(),
                        billingAccountHolderName = billingAccountHolderName.value.trim(),
                        billingIBAN = billingIBAN.value.trim(),
                        billingSWIFT = billingSWIFT.value.trim(),
                        billingBankName = billingBankName.value.trim(),
                        websiteName = websiteName.value.trim(),
                        websiteUrl = websiteUrl.value.trim(),
                        foundingHistory = foundingHistory.value.trim(),
                        clubImageUri = clubImageUri.value,
                        clubCoverUri = clubCoverUri.value,
                        onSuccess = { onUpdateSuccess(context, navController, isLoading) },
                        onError = { err -> onUpdateError(context, isLoading, err) },
                        registrationNumber = registrationNumber.value.trim(),
                        eintrag = eintrag.value.trim(),
                        isRegistered = !registeredCheck.value,
                        grundungsjahr = grundungsjahr.value.trim(),
                        mitgliederzahl = mitgliederzahl.value.trim(),
                        stand = stand.value ?: 0L,
                        vorstandMembers = vorstandMembers.value.toMutableList(),
                        funktionaereMembers = funktionaereMembers.value.toMutableList(),
                        masterAddress = masterAddress.value.trim(),
                        houseNo = houseNo.value.trim(),
                        postcode = postcode.value.trim(),
                        ort = ort.value.trim(),
                        masterEmail = masterEmail.value.trim(),
                        masterPhone = masterPhone.value.trim(),
                        billingSameAsContact = billingSameAsContact.value,
                        locationUrl = locationUrl.value,
                        characters = characters.value.toMutableList()
                    )
                }
            } else {
                // Reached only in create mode, when both passwords are non-blank but differ;
                // isLoading has not been touched at this point.
                Toast.makeText(context, "Passwörter stimmen nicht überein", Toast.LENGTH_SHORT)
                    .show()
            }
        } else {
            // Shown when the core gate fails, without saying which field is missing.
            Toast.makeText(
                context,
                "Not: Bitte füllen Du alle erforderlichen Felder aus",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // Passed as a lambda to FirebaseUtils and run when it reports success. It clears isLoading
    // first so the button works again if the screen stays visible.
    private fun onCreateSuccess(
        context: Context,
        navController: NavHostController,
        isLoading: MutableState<Boolean>
    ) {
        isLoading.value = false
        Toast.makeText(
            context,
            "Vereinsbenutzer erfolgreich erstellt",
            Toast.LENGTH_SHORT
        ).show()
        // Leaves this screen, returning to whatever destination is below it on the back stack.
        navController.popBackStack()
    }

    // The error text comes from FirebaseUtils and is shown unchanged with the long duration. The
    // form state is left as it is, so the user can correct it and tap again.
    private fun onCreateError(
        context: Context,
        isLoading: MutableState<Boolean>,
        err: String
    ) {
        isLoading.value = false
        Toast.makeText(context, err, Toast.LENGTH_LONG).show()
    }

    // Behaves like onCreateSuccess and differs only in the message shown before leaving the
    // screen.
    private fun onUpdateSuccess(
        context: Context,
        navController: NavHostController,
        isLoading: MutableState<Boolean>
    ) {
        isLoading.value = false
        Toast.makeText(
            context,
            "Vereinsbenutzer erfolgreich aktualisiert",
            Toast.LENGTH_SHORT
        ).show()
        navController.popBackStack()
    }

    // Behaves like onCreateError for update failures: loading is cleared, the message is shown,
    // and the screen stays open.
    private fun onUpdateError(
        context: Context,
        isLoading: MutableState<Boolean>,
        err: String
    ) {
        isLoading.value = false
        Toast.makeText(context, err, Toast.LENGTH_LONG).show()
    }
}
