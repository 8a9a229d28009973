/*
 * Turns a one-time read of the events node into a list of Event objects, parsing each child with
 * EventFirebaseUtils.parseEventData. The list is sorted by eventDate, and a missing date counts as
 * 0L, so undated events come first.
 */
package com.obrivel.narrenradaradmin.ui.utils

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.obrivel.narrenradaradmin.ui.screens.user.models.Event

class GetAllEventsListener(
    private val onSuccess: (List<Event>) -> Unit,
    private val onError: (String) -> Unit
) : ValueEventListener {
    
    override fun onDataChange(snapshot: DataSnapshot) {
        try {
            val events = mutableListOf<Event>()
            
            for (eventSnapshot in snapshot.children) {
                // Children with no key, or ones that parseEventData turns into null, are skipped
                // rather than failing the whole list.
                val eventId = eventSnapshot.key ?: continue
                val event = EventFirebaseUtils.parseEventData(eventSnapshot, eventId) ?: continue
                events.add(event)
            }
            
            // Sort events by date
            events.sortBy { it.eventDate ?: 0L }
            
            // This call sits inside the try, so an exception thrown by onSuccess itself also
            // reaches onError.
            onSuccess(events)
        } catch (e: Exception) {
            Log.e("GetEvents", "Error parsing events data", e)
            onError(e.message ?: "Error parsing events data")
        }
    }
    
    override fun onCancelled(error: DatabaseError) {
        Log.e("GetEvents", "Database error: ${error.message}")
        onError(error.message)
    }
}
