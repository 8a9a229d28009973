/*
 * Describes one document attached to an event; url, name and type are all required.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.models

data class EventDocument(
    val url: String,
    val name: String,
    val type: String
)
