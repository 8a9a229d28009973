package com.obrivel.narrenradaradmin.ui.screens.superadmin.models

import android.net.Uri

/** Data model for Vorstand. */
data class Vorstand(
    val name: String = "",
    val email: String = "",
    val phone: String = "",
    val imageUrl: String? = null,
    val imageUri: Uri? = null

)
