/*
 * Converts a query result of events into a date-sorted list for onSuccess. Children are skipped
 * and parsed the same way as in GetAllEventsListener, but nothing is logged here on failure.
 */
package com.obrivel.narrenradaradmin.ui.utils

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.obrivel.narrenradaradmin.ui.screens.user.models.Event

class GetEventsByClubIdListener(
    private val onSuccess: (List<Event>) -> Unit,
    private val onError: (String) -> Unit
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        try {
            val events = mutableListOf<Event>()
            for (eventSnapshot in snapshot.children) {
                val eventId = eventSnapshot.key ?: continue
                val event = EventFirebaseUtils.parseEventData(eventSnapshot, eventId)
                event?.let { events.add(it) }
            }
            // A null eventDate sorts as 0L, so undated events come first. sortBy is stable, so
            // events with equal dates keep their snapshot order.
            events.sortBy { it.eventDate ?: 0L }
            onSuccess(events)
        } catch (e: Exception) {
            onError(e.message ?: "Error parsing events data")
        }
    }
    override fun onCancelled(error: DatabaseError) {
        onError(error.message)
    }
}
