/*
 * Immutable toilet entry: text fields, coordinates defaulting to 0.0, an optional file Uri and an
 * optional existing file URL.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import android.net.Uri
import java.util.UUID

/**
 * Because id is a constructor property, equals() tells apart entries whose other fields are
 * identical.
 */
data class ToiletItem(
    val art: String = "",
    val hin: String = "",
    val address: String = "",
    val link: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val file: Uri? = null,
    val existingFileUrl: String? = null,
    val id: String = UUID.randomUUID().toString() // Eindeutige ID für jede Toilette
)
