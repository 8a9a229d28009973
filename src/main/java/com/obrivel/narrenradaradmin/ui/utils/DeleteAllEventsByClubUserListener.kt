package com.obrivel.narrenradaradmin.ui.utils

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage

/**
 * Deletes each found event's files, then its node. onSuccess fires once every event is removed,
 * or at once when the club has no events; the first failed removal goes to onError.
 */
class DeleteAllEventsByClubUserListener(
    private val onSuccess: () -> Unit,
    private val storage: FirebaseStorage,
    private val eventsRef: DatabaseReference,
    private val onError: (String) -> Unit
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        val events = snapshot.children.toList()
        if (events.isEmpty()) {
            onSuccess()
            return
        }

        var removed = 0
        var failed = false
        events.forEach { eventSnapshot ->
            FirebaseUtils.deleteEventFiles(eventSnapshot, storage) {
                eventsRef.child(eventSnapshot.key!!).removeValue()
                    .addOnSuccessListener {
                        if (++removed == events.size && !failed) onSuccess()
                    }
                    .addOnFailureListener { e ->
                        if (!failed) {
                            failed = true
                            onError("Failed to delete event: ${e.message}")
                        }
                    }
            }
        }
    }

    override fun onCancelled(error: DatabaseError) {
        onError("Failed to fetch club events: ${error.message}")
    }
}
