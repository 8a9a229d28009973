/*
 * Reply to a sponsor email request: a success flag and a message.
 */
package com.obrivel.narrenradaradmin.ui.request

data class SponsorEmailResponse(
    val success: Boolean,
    val message: String
)
