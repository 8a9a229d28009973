/*
 * Handles a one-time read of one event's database node and deletes the event in two phases. First
 * it collects every file URL stored under the event and deletes each file from Firebase Storage.
 * Only after every deletion has reported back does it remove the node through
 * EventFirebaseUtils.removeDbNode. Failed or invalid file deletions are logged and counted as
 * done, so storage errors never block the node removal.
 */
package com.obrivel.narrenradaradmin.ui.utils

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageException

class DeleteEventFromFirebaseListener(
    private val onError: (String) -> Unit,
    private val database: FirebaseDatabase,
    private val eventId: String,
    private val onSuccess: () -> Unit,
    private val storage: FirebaseStorage
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        // A missing node ends here, and neither storage nor removeDbNode is touched.
        if (!snapshot.exists()) {
            onError("Event not found")
            return
        }

        val urls = mutableListOf<String>()

        // helper to add a URL if present
        fun add(child: DataSnapshot, path: String) =
            child.child(path).getValue(String::class.java)?.let(urls::add)

        // Only string values are collected, so a missing or non-string url child adds nothing to
        // the list.
        add(snapshot, "eventImage/url")
        add(snapshot, "lineUp/url")
        add(snapshot, "groundPlan/url")
        add(snapshot, "sponsorLogo/url")

        // Each location may carry a flyer and each document a url; with 2 locations and 3
        // documents, up to 4 + 2 + 3 = 9 URLs are collected.
        snapshot.child("locations").children.forEach { add(it, "flyer/url") }
        snapshot.child("documents").children.forEach { add(it, "url") }

        if (urls.isEmpty()) {
            // no files, just remove node
            EventFirebaseUtils.removeDbNode(database, eventId, onSuccess, onError)
            return
        }

        // Delete each URL with individual success/failure handlers
        var completed = 0
        // Counts finished deletions whether they succeeded or failed. With 3 URLs the node is
        // removed on the third call and never earlier, so removeDbNode runs once. Duplicate URLs
        // are counted separately, so each one must report back.
        fun checkDone() {
            if (++completed == urls.size) {
                EventFirebaseUtils.removeDbNode(database, eventId, onSuccess, onError)
            }
        }

        urls.forEach { url ->
            try {
                val fileRef = storage.getReferenceFromUrl(url)
                fileRef.delete()
                    .addOnSuccessListener { 
                        Log.d("DeleteEvent", "Successfully deleted file: $url")
                        checkDone() 
                    }
                    .addOnFailureListener { e ->
                        // If file doesn't exist (404), it's okay - continue
                        val isNotFoundError = e.message?.contains("404") == true || 
                                            e.message?.contains("Not Found") == true ||
                                            e.message?.contains("Object does not exist") == true ||
                                            (e is StorageException && e.errorCode == StorageException.ERROR_OBJECT_NOT_FOUND)
                        
                        if (isNotFoundError) {
                            Log.d("DeleteEvent", "File not found (404), skipping: $url")
                        } else {
                            // Log other errors but don't fail the whole deletion
                            Log.w("DeleteEvent", "Failed to delete file (non-404), continuing anyway: $url, Error: ${e.localizedMessage}")
                        }
                        checkDone() // Continue regardless of success or failure
                    }
            } catch (e: IllegalArgumentException) {
                // If URL is invalid, just skip it and continue
                Log.w("DeleteEvent", "Invalid storage URL, skipping: $url")
                // getReferenceFromUrl throws for a URL it cannot parse. Calling checkDone here
                // still lets the count reach urls.size, so the node is still removed.
                checkDone() // treat like success and continue
            }
        }
    }

    override fun onCancelled(error: DatabaseError) {
        onError("DB read cancelled: ${error.message}")
    }
}
