/*
 * Payload for sending a sponsor email. Gson writes sponsorPackage under the key "package" because
 * Kotlin reserves that word.
 */
package com.obrivel.narrenradaradmin.ui.request

import com.google.gson.annotations.SerializedName

data class SponsorEmailRequest(
    val to: String,
    val eventName: String,
    val date: String,
    val clubName: String,
    val isPackageUpgrade: Boolean,
    val plusPackagePrice: String,
    @SerializedName("package")
    val sponsorPackage: String = ""
)
