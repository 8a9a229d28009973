/*
 * Handles a single club user lookup: an existing snapshot is parsed and delivered, and a missing
 * one is delivered as null. Parse failures and cancellations both reach onError as text.
 */
package com.obrivel.narrenradaradmin.ui.utils

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser

class ClubUserByIdListener (
    private val onSuccess: (ClubUser?) -> Unit,
    private val onError: (String) -> Unit
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        try {
            if (snapshot.exists()) {
                val clubUser = FirebaseUtils.parseClubUserData(snapshot)
                onSuccess(clubUser)
            } else {
                // An absent record counts as success with null, not as an error.
                onSuccess(null)
            }
        } catch (e: Exception) {
            onError("Error parsing club data: ${e.message}")
        }
    }

    override fun onCancelled(error: DatabaseError) {
        onError("Failed to fetch club user: ${error.message}")
    }
}
