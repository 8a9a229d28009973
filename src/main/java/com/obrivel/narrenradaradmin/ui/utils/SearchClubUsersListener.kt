/*
 * Searches on the client side. Each child of the snapshot is parsed into a ClubUser and kept only
 * if its clubName contains searchQuery, ignoring case. The filtered list goes to onSuccess and a
 * cancellation goes to onError.
 */
package com.obrivel.narrenradaradmin.ui.utils

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser

class SearchClubUsersListener(
    private val searchQuery: String,
    private val onSuccess: (List<ClubUser>) -> Unit,
    private val onError: (String) -> Unit
) : ValueEventListener {

    override fun onDataChange(snapshot: DataSnapshot) {
        val clubUsers = mutableListOf<ClubUser>()
        for (clubSnapshot in snapshot.children) {
            try {
                val clubUser = FirebaseUtils.parseClubUserData(clubSnapshot)
                // This is a substring test, so "narr" matches "Narrenzunft". An empty searchQuery
                // matches every club that parses without error.
                if (clubUser.clubName.contains(searchQuery, ignoreCase = true)) {
                    clubUsers.add(clubUser)
                }
            } catch (e: Exception) {
                Log.e("FirebaseUtils", "Error parsing club data: ${e.message}")
            }
        }
        onSuccess(clubUsers)
    }

    override fun onCancelled(error: DatabaseError) {
        onError("Failed to search club users: ${error.message}")
    }
}
