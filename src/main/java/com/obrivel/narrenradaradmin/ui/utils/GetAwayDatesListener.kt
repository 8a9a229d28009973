/*
 * Reads the away dates node once and passes the parsed AwayDates to onSuccess. When the node does
 * not exist it passes null instead, so callers get absence as a normal result rather than as an
 * error.
 */
package com.obrivel.narrenradaradmin.ui.utils

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.obrivel.narrenradaradmin.ui.screens.user.models.AwayDates

class GetAwayDatesListener(
    private val onSuccess: (AwayDates?) -> Unit,
    private val onError: (String) -> Unit
) : ValueEventListener {
    
    override fun onDataChange(snapshot: DataSnapshot) {
        try {
            if (snapshot.exists()) {
                // Exceptions thrown while parsing are caught below and reported through onError.
                // The exception message is used, or a fixed text if the message is null.
                val awayDates = EventFirebaseUtils.parseAwayDatesData(snapshot)
                onSuccess(awayDates)
            } else {
                // No away dates data exists, return null
                onSuccess(null)
            }
        } catch (e: Exception) {
            Log.e("GetAwayDates", "Error parsing away dates data", e)
            onError(e.message ?: "Error parsing away dates data")
        }
    }
    
    override fun onCancelled(error: DatabaseError) {
        Log.e("GetAwayDates", "Database error: ${error.message}")
        onError(error.message)
    }
}
