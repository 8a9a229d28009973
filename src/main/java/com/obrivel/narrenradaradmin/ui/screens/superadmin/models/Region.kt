/*
 * Region record with a sponsor list; every field has a default, so Region() builds an empty
 * instance.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.models

data class Region(
    val id: String = "",
    val title: String = "",
    val imageUrl: String = "",
    val createdAt: Long = 0L,
    val isAddRegion: Boolean = false,
    val sponsors: List<Sponsor> = emptyList()
)
