package com.obrivel.narrenradaradmin.ui.screens.superadmin.models

import android.net.Uri

/**
 * Sponsor entry; firebaseKey is a var, so it can be set after construction.
 */
data class Sponsor(
    val imageUrl: String = "",
    val websiteUrl: String = "",
    val imageUri: Uri? = null,
    var firebaseKey: String? = null
)
