/*
 * Pairs a url with a type string, and data-class equality compares both fields.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.models

data class FileData(
    val url: String,
    val type: String
)
