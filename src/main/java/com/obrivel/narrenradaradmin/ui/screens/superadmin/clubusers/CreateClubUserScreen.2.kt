package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Character
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Funktionaere

// Getters and setters that read and write the state values behind the form fields
// of the create club user screen.

fun getSelectedClub(selectedClub: State<ClubUser?>): ClubUser? = selectedClub.value
/**
 * Each accessor holds no state of its own and only reads or writes the value of the state object
 * the caller passes in. A read inside a composable subscribes that composable, so a later set
 * recomposes it.
 */
fun getClubName(clubName: MutableState<String>): String = clubName.value
fun setClubName(clubName: MutableState<String>, value: String) { clubName.value = value }
fun getAssociationRegister(associationRegister: MutableState<String>): String = associationRegister.value
fun setAssociationRegister(associationRegister: MutableState<String>, value: String) { associationRegister.value = value }
private fun getClubEmail(clubEmail: MutableState<String>): String = clubEmail.value
private fun setClubEmail(clubEmail: MutableState<String>, value: String) { clubEmail.value = value }
/**
 * The password and its confirmation are kept in separate states and nothing here compares them.
 * Setting one never changes the other.
 */
fun getPassword(password: MutableState<String>): String = password.value
fun setPassword(password: MutableState<String>, value: String) { password.value = value }
fun getConfirmPassword(confirmPassword: MutableState<String>): String = confirmPassword.value
fun setConfirmPassword(confirmPassword: MutableState<String>, value: String) { confirmPassword.value = value }
/**
 * Null stands for no image chosen and is passed through unchanged.
 */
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
/**
 * The founding year is held as text and never parsed here, so input that is not a number is stored
 * exactly as typed.
 */
fun getGrundungsjahr(grundungsjahr: MutableState<String>): String = grundungsjahr.value
fun setGrundungsjahr(grundungsjahr: MutableState<String>, value: String) { grundungsjahr.value = value }
/**
 * The member count is also plain text with no range check, so an empty or negative entry is kept
 * as it is.
 */
fun getMitgliederzahl(mitgliederzahl: MutableState<String>): String = mitgliederzahl.value
fun setMitgliederzahl(mitgliederzahl: MutableState<String>, value: String) { mitgliederzahl.value = value }
/**
 * The value is nullable, and null is stored and returned as it is.
 */
fun getStand(stand: MutableState<Long?>): Long? = stand.value
fun setStand(stand: MutableState<Long?>, value: Long?) { stand.value = value }
fun getMasterAddress(masterAddress: MutableState<String>): String = masterAddress.value
fun setMasterAddress(masterAddress: MutableState<String>, value: String) { masterAddress.value = value }
fun getHouseNo(houseNo: MutableState<String>): String = houseNo.value
fun setHouseNo(houseNo: MutableState<String>, value: String) { houseNo.value = value }
fun getOrt(ort: MutableState<String>): String = ort.value
fun setOrt(ort: MutableState<String>, value: String) { ort.value = value }
/**
 * Postcodes stay as text, so leading zeros and spaces survive as typed.
 */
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
/**
 * The IBAN is stored as entered, with no checksum, spacing or case handling at this layer.
 */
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
/**
 * This only records the flag. Setting it copies no contact fields into the billing fields.
 */
fun getBillingSameAsContact(billingSameAsContact: MutableState<Boolean>): Boolean = billingSameAsContact.value
fun setBillingSameAsContact(billingSameAsContact: MutableState<Boolean>, value: Boolean) { billingSameAsContact.value = value }
fun getCharacters(characters: MutableState<List<Character>>): List<Character> = characters.value
/**
 * Only assigning a new list notifies readers. Changing the contents of a list already held here is
 * not seen, so build a new list to add or remove a character.
 */
fun setCharacters(characters: MutableState<List<Character>>, value: List<Character>) { characters.value = value }
fun getFunktionaereMembers(funktionaereMembers: MutableState<List<Funktionaere>>): List<Funktionaere> = funktionaereMembers.value
/**
 * The same rule applies here: pass a fresh list for every change to the members.
 */
fun setFunktionaereMembers(funktionaereMembers: MutableState<List<Funktionaere>>, value: List<Funktionaere>) { funktionaereMembers.value = value }
private fun getLocationUri(locationUri: MutableState<Uri?>): Uri? = locationUri.value
private fun setLocationUri(locationUri: MutableState<Uri?>, value: Uri?) { locationUri.value = value }
fun getLocationUrl(locationUrl: MutableState<String>): String = locationUrl.value
fun setLocationUrl(locationUrl: MutableState<String>, value: String) { locationUrl.value = value }
