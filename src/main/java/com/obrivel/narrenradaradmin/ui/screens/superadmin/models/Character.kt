/*
 * Character record with text fields, an optional local image Uri and an optional image URL.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.models

import android.net.Uri

data class Character(
    val title: String = "",
    val description: String = "",
    val foundingYear: String = "",
    val narrenruf: String = "",
    val imageUri: Uri? = null,
    val imageUrl: String? = null
)
