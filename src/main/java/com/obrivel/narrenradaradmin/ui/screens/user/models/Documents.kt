/*
 * Pairs a name with a link string as an immutable value.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.models

/**
 * Both fields default to empty strings.
 */
data class Documents(
    val name: String = "",
    val link: String = "",
)
