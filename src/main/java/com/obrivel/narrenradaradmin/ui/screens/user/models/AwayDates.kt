/*
 * Holds departure and return details, location text, notes and a publish flag for one away entry
 * as an immutable value.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.models

/**
 * Every field has a default, so a no-argument call builds an empty instance; only the time and
 * bus-time fields default to null.
 */
data class AwayDates (
    val departureType: String = "",
    val departureTime: String? = null,
    val departureBusTimes: List<String>? = null,
    val returnType: String = "",
    val returnTime: String? = null,
    val returnBusTimes: List<String>? = null,
    val postcode: String = "",
    val ort: String = "",
    val description: String = "",
    val anmerkungen: String = "",
    val isPublish: Boolean = false,
    val createdAt: Long = 0L
)
