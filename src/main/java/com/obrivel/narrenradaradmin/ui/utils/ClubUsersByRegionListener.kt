/*
 * Parses each child of the received snapshot into a ClubUser with the one-argument parser, without
 * a region map, and sends the list to onSuccess; a cancellation goes to onError.
 */
package com.obrivel.narrenradaradmin.ui.utils

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser

class ClubUsersByRegionListener (
    private val onSuccess: (List<ClubUser>) -> Unit,
    private val onError: (String) -> Unit
) : ValueEventListener {

    override fun onDataChange(snapshot: DataSnapshot) {
        val clubUsers = mutableListOf<ClubUser>()
        // A child that fails to parse is logged and left out rather than failing the whole result.
        // A snapshot with no children gives an empty list.
        for (clubSnapshot in snapshot.children) {
            try {
                val clubUser = FirebaseUtils.parseClubUserData(clubSnapshot)
                clubUsers.add(clubUser)
            } catch (e: Exception) {
                Log.e("FirebaseUtils", "Error parsing club data: ${e.message}")
            }
        }
        onSuccess(clubUsers)
    }

    override fun onCancelled(error: DatabaseError) {
        onError("Failed to fetch club users by region: ${error.message}")
    }
}
