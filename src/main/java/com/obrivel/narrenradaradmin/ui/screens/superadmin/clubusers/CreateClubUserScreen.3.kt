package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.navigation.NavHostController
import com.obrivel.narrenradaradmin.ui.components.background.NarrenradarBackground
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Vorstand
import com.obrivel.narrenradaradmin.ui.utils.SharedPreferenceUtils
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

/**
 * These helpers only read or write .value. A read made during composition registers the caller for
 * recomposition when the value changes.
 */
private fun getVorstandMembers(vorstandMembers: MutableState<List<Vorstand>>): List<Vorstand> {
    return vorstandMembers.value
}

private fun setVorstandMembers(vorstandMembers: MutableState<List<Vorstand>>, members: List<Vorstand>) {
    vorstandMembers.value = members
}

private fun getShowDatePicker(showDatePicker: MutableState<Boolean>): Boolean {
    return showDatePicker.value
}

private fun setShowDatePicker(showDatePicker: MutableState<Boolean>, value: Boolean) {
    showDatePicker.value = value
}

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

private fun getOtherRegion(otherRegion: MutableState<Boolean>): Boolean {
    return otherRegion.value
}

private fun setOtherRegion(otherRegion: MutableState<Boolean>, value: Boolean) {
    otherRegion.value = value
}

/**
 * Each character is drawn independently and uniformly from the 70 symbols below, so repeats are
 * possible. A length of 0 or less yields an empty string. The default 12 gives 70^12 ≈ 1.4e22
 * outcomes, about 73 bits.
 */
private fun generateRandomPassword(length: Int = 12): String {
    val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*"
    // SecureRandom is adapted to kotlin.random.Random so the standard random(Random) extension
    // draws from it.
    val random = SecureRandom().asKotlinRandom()
    return (1..length).map { chars.random(random) }.joinToString("")
}

// Adds the club user form sections to the lazy list; bank details only for super admins.
private fun LazyListScope.addClubUserItems(
    context: Context,
    selectedClub: State<Club?>,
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
    stand: MutableState<String>,
    datePickerState: DatePickerState,
    keyboardController: SoftwareKeyboardController?,
    vorstandMembers: MutableState<List<Vorstand>>,
    funktionaereMembers: MutableState<List<Funktionaer>>,
    selectedRegions: SnapshotStateList<String>,
    expanded: MutableState<Boolean>,
    otherRegion: MutableState<Boolean>,
    regionOptions: SnapshotStateList<String>,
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
    locationLauncher: ManagedActivityResultLauncher<String, String?>,
    foundingHistory: MutableState<String>,
    characters: MutableState<String>,
    isLoading: MutableState<Boolean>,
    registrationNumber: MutableState<String>,
    websiteName: MutableState<String>,
    navController: NavHostController
) {
    // Items carry no keys, so each item's identity is its index. When the bank section is left
    // out, every later item moves up by one. Item order is the on-screen order.
    item { ClubHeader(selectedClub) }
    item { ClubCoverPicker(coverPickerLauncher, clubCoverUri, selectedClub) }
    item { ClubImagePicker(imagePickerLauncher, clubImageUri, selectedClub) }
    item {
        AssociationRegistration(
            associationRegister, eintrag, clubName, grundungsjahr, mitgliederzahl,
            registeredCheck, showDatePicker, stand, datePickerState
        )
    }

    item { VorstandSection(keyboardController, vorstandMembers) }
    item { FunktionaereSection(keyboardController, funktionaereMembers) }

    item {
        RegionSection(
            selectedRegions, expanded, otherRegion, regionOptions
        )
    }

    item {
        MasterContactSection(
            masterAddress, houseNo, postcode, ort, masterEmail, masterPhone, selectedClub
        )
    }

    item {
        BillingSection(
            billingFirstName, billingLastName, billingFunction, billingStreet,
            billingHouseNo, billingPostcode, billingOrt, billingEmail, billingTelephone,
            billingSameAsContact, selectedClub, password, confirmPassword, context
        )
    }

    // The role is read while the list content is built, so the bank section appears only when the
    // stored role equals "super-admin" exactly (case-sensitive). The bank-detail states are still
    // handed to SubmitSection either way, with whatever values they hold.
    if (SharedPreferenceUtils.getUserRole(context) == "super-admin") {
        item {
            BankDetailsSection(billingAccountHolderName, billingIBAN, billingSWIFT, billingBankName)
        }
    }

    item {
        WebsiteSection(websiteUrl)
    }

    item {
        LocationSection(locationUrl, context, locationLauncher)
    }

    item {
        FoundingHistorySection(foundingHistory)
    }

    item {
        CharactersSection(characters)
    }

    // The loading indicator comes directly before the submit button, and both read the same
    // isLoading state.
    item {
        LoadingSection(isLoading)
    }

    item {
        SubmitSection(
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
        )
    }
}

/**
 * This draws only the background, with empty content.
 */
@Composable
fun CreateClubUserScreenPreview() {
    NarrenradarBackground { }
}
