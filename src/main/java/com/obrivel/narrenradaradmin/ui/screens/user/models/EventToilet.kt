/*
 * Holds one toilet entry with coordinates and link; its nullable file has no default, so callers
 * must always pass it.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.models

data class EventToilet(
    val art: String,
    val hin: String,
    val address: String,
    val link: String,
    val latitude: Double,
    val longitude: Double,
    val file: FileData?
)
