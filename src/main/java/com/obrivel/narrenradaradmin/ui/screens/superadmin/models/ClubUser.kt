/*
 * Holds one club's profile as an immutable value: its identity and contact data, region
 * references, image links, timestamps, club master data, board and functionary lists, master and
 * billing addresses with bank details, location, website and founding history. To change a field,
 * call the generated copy, which keeps every other field as it was.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.models

/**
 * Every parameter has a default, so on the JVM Kotlin also generates a no-argument constructor. A
 * bare instance has empty strings and lists, zero timestamps, isRegistered set to true and
 * billingSameAsContact set to false. The generated equals compares every property and compares
 * lists element by element, so two separate instances with the same data are equal.
 */
data class ClubUser(
    val id: String = "",
    val clubName: String = "",
    val associationRegister: String = "",
    val email: String = "",
    val regionIds: List<String> = emptyList(),
    val regionTitles: List<String> = emptyList(),
    val clubImageUrl: String = "",
    val clubCoverUrl: String = "",
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
    // Club master data
    val registrationNumber: String = "",
    val eintrag: String = "",
    val isRegistered: Boolean = true,
    val grundungsjahr: String = "",
    val mitgliederzahl: String = "",
    val stand: Long = 0L,
    // Vorstand members
    val vorstandMembers: List<Vorstand> = emptyList(),
    // Master address
    val masterAddress: String = "",
    val houseNo: String = "",
    val postcode: String = "",
    val ort: String = "",
    val masterEmail: String = "",
    val masterPhone: String = "",
    // Billing address
    val billingFirstName: String = "",
    val billingLastName: String = "",
    val billingFunction: String = "",
    val billingStreet: String = "",
    val billingHouseNo: String = "",
    val billingPostcode: String = "",
    val billingOrt: String = "",
    val billingEmail: String = "",
    val billingTelephone: String = "",
    val billingAccountHolderName: String = "",
    val billingIBAN: String = "",
    val billingSWIFT: String = "",
    val billingBankName: String = "",
    val billingSameAsContact: Boolean = false,
    // Location & Website
    val locationUrl: String = "",
    val websiteName: String = "",
    val websiteUrl: String = "",
    // Founding history & Funktionäre
    val foundingHistory: String = "",
    val funktionaereMembers: List<Funktionaere> = emptyList(),
    val characters: List<Character> = emptyList()
)
