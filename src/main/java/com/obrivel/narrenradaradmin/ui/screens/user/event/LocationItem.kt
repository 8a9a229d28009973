/*
 * Immutable location entry: text fields, coordinates defaulting to 0.0, an optional flyer Uri and
 * an optional existing flyer URL.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import android.net.Uri
import java.util.UUID

/**
 * copy() keeps the id, because a fresh UUID is drawn only when an instance is built without one.
 */
data class LocationItem(
    val name: String = "",
    val address: String = "",
    val hin: String = "",
    val link: String = "",
    val kuenstler: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val flyer: Uri? = null,
    val existingFlyerUrl: String? = null,
    val id: String = UUID.randomUUID().toString() // Eindeutige ID für jede Location
)
