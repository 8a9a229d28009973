/*
 * Builds the event list for one user from a read of all events. Dummy events appear only for the
 * club that owns them, and real events appear only when they belong to another club. Included
 * children are parsed with EventFirebaseUtils.parseEventData and sorted by date before onSuccess.
 */
package com.obrivel.narrenradaradmin.ui.utils

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.obrivel.narrenradaradmin.ui.screens.user.models.Event

class GetFilteredEventsListener(
    private val currentUserId: String,
    private val onSuccess: (List<Event>) -> Unit,
    private val onError: (String) -> Unit
) : ValueEventListener {

    override fun onDataChange(snapshot: DataSnapshot) {
        try {
            val events = mutableListOf<Event>()

            for (eventSnapshot in snapshot.children) {
                val eventId = eventSnapshot.key ?: continue
                val eventClubId = eventSnapshot.child("clubId").getValue(String::class.java)
                // A missing dummyEvent flag counts as false.
                val isDummyEvent = eventSnapshot.child("dummyEvent").getValue(Boolean::class.java) ?: false

                // Example with currentUserId "c1": a dummy event of "c1" is kept and a dummy event
                // of "c2" is dropped. A real event of "c1" is dropped, while a real event with no
                // clubId is kept, because null != "c1".
                val shouldInclude = if (isDummyEvent) {
                    eventClubId == currentUserId
                } else {
                    eventClubId != currentUserId
                }
                
                if (shouldInclude) {
                    val event = EventFirebaseUtils.parseEventData(eventSnapshot, eventId)
                    event?.let { events.add(it) }
                }
            }

            // Sort events by date
            events.sortBy { it.eventDate ?: 0L }

            onSuccess(events)
        } catch (e: Exception) {
            Log.e("GetFilteredEvents", "Error parsing events data", e)
            onError(e.message ?: "Error parsing events data")
        }
    }

    override fun onCancelled(error: DatabaseError) {
        Log.e("GetFilteredEvents", "Database error: ${error.message}")
        onError(error.message)
    }
}
