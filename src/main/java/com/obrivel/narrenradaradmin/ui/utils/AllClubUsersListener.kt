/*
 * Parses each child of one club users snapshot into a ClubUser, passing the region id-to-title map
 * to the parser, and hands the list to onSuccess; a cancelled read reaches onError as a message.
 */
package com.obrivel.narrenradaradmin.ui.utils

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser

class AllClubUsersListener(
    private val regionsMap: Map<String, String>,
    private val onSuccess: (List<ClubUser>) -> Unit,
    private val onError: (String) -> Unit
) : ValueEventListener {

    override fun onDataChange(clubUsersSnapshot: DataSnapshot) {
        val clubUsers = mutableListOf<ClubUser>()
        // A child that throws while parsing is logged and skipped, so the others are still
        // delivered. If there are no children or all of them fail, the list is empty.
        for (clubSnapshot in clubUsersSnapshot.children) {
            try {
                val clubUser = FirebaseUtils.parseClubUserData(clubSnapshot, regionsMap)
                clubUsers.add(clubUser)
            } catch (e: Exception) {
                Log.e("FirebaseUtils", "Error parsing club user: ${e.message}")
            }
        }
        onSuccess(clubUsers)
    }

    override fun onCancelled(error: DatabaseError) {
        onError("Failed to fetch club users: ${error.message}")
    }
}
