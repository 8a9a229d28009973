/*
 * Loads one club user in two steps. When the club node exists, a second one-time read of all
 * regions builds an id-to-title map, and FirebaseUtils.parseClubUserData uses that map together
 * with the club snapshot. A failure of either read, or of parsing, reaches onError with a message
 * naming the step.
 */
package com.obrivel.narrenradaradmin.ui.utils

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser

/**
 * Reads one club user, then the regions, so the club's region titles can be filled in. A missing
 * club is reported as onResult(null).
 */
class FetchClubUserWithRegionByIdListener(
    private val onResult: (ClubUser?) -> Unit,
    private val database: FirebaseDatabase,
    private val onError: (String) -> Unit
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        if (!snapshot.exists()) {
            onResult(null)
            return
        }

        // The inner listener keeps the club snapshot, so the club is parsed only after the regions
        // arrive.
        database.getReference("regions").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(regionsSnapshot: DataSnapshot) {
                val regionsMap = mutableMapOf<String, String>()
                for (regionChild in regionsSnapshot.children) {
                    val regionId = regionChild.child("id").getValue(String::class.java) ?: ""
                    val regionTitle = regionChild.child("name").getValue(String::class.java) ?: ""
                    // Regions without an id are skipped, and a missing name maps to an empty
                    // title. A repeated id keeps the last title read.
                    if (regionId.isNotEmpty()) {
                        regionsMap[regionId] = regionTitle
                    }
                }
                // onResult is called inside the try, so an exception thrown by the caller's own
                // callback is also reported here as a parsing error.
                try {
                    onResult(FirebaseUtils.parseClubUserData(snapshot, regionsMap))
                } catch (e: Exception) {
                    onError("Error parsing club user: ${e.message}")
                }
            }

            override fun onCancelled(error: DatabaseError) {
                onError("Failed to fetch regions: ${error.message}")
            }
        })
    }

    override fun onCancelled(error: DatabaseError) {
        onError("Failed to fetch club user: ${error.message}")
    }
}
