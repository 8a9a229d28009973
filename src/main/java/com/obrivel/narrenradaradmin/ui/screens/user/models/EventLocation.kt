/*
 * Holds one event place with coordinates and link; kuenstler defaults to null, but the nullable
 * flyer has no default, so callers must pass it.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.models

data class EventLocation(
    val name: String,
    val hin: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
    val link: String,
    val kuenstler: String? = null,
    val flyer: FileData?
)
