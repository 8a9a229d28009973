/*
 * Holds one event's data as an immutable record, including its timing, place, attached files,
 * sponsoring and away-date details.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.models

/**
 * Every property except documents has a default, so each caller must pass documents. Nullable
 * fields default to empty or zero values, not null. The awayDates default calls
 * System.currentTimeMillis() on each construction, so two Events built without awayDates at
 * different milliseconds are unequal under the generated equals.
 */
data class Event(
    val clubId: String = "",
    val id: String = "",
    val name: String = "",
    val description: String = "",
    val eventDate: Long? = 0L,
    val startTime: String? = "",
    val entryTime: String? = "",
    val clubName: String? = "",
    val eventLocation: String? = "",
    val eventLatitude: Double? = 0.0,
    val eventLongitude: Double? = 0.0,
    val endTime: String? = "",
    val ort: String? = "",
    val plz: String? = "",
    val eventImage: FileData? = null,
    val lineUp: FileData? = null,
    val groundPlan: FileData? = null,
    val locations: List<EventLocation>  = emptyList(),
    val toilets: List<EventToilet> = emptyList(),
    val documents: List<EventDocument>,
    val hasSponsoring: Boolean = false,
    val dummyEvent: Boolean = false,
    val sponsorLogo: FileData? = null,
    val sponsorPackage: String? = "",
    val sponsorLink: String? = "",
    val createdAt: Long = 0,
    val hasAwayDate: Boolean = false,
    val awayDates: AwayDates = AwayDates("", null, null, "", null, null, "", "", "", "", false, System.currentTimeMillis()),
)
