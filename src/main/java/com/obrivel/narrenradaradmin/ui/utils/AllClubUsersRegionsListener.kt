/*
 * Loads data in two steps. It reads the regions node and builds a map from region id to name, then
 * starts one single-value read on clubUsersRef with an AllClubUsersListener that carries this map
 * and the same callbacks. The club users read starts only after the regions arrive. If the regions
 * read is cancelled, the club users read never starts.
 */
package com.obrivel.narrenradaradmin.ui.utils

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser

class AllClubUsersRegionsListener(
    private val clubUsersRef: DatabaseReference,
    private val onSuccess: (List<ClubUser>) -> Unit,
    private val onError: (String) -> Unit
) : ValueEventListener {

    override fun onDataChange(regionsSnapshot: DataSnapshot) {
        val regionsMap = mutableMapOf<String, String>()
        for (regionChild in regionsSnapshot.children) {
            val regionId = regionChild.child("id").getValue(String::class.java) ?: ""
            val regionTitle = regionChild.child("name").getValue(String::class.java) ?: ""
            // Regions without an id are left out of the map, but a region with a missing name
            // still maps to an empty title.
            if (regionId.isNotEmpty()) {
                regionsMap[regionId] = regionTitle
            }
        }

        clubUsersRef.addListenerForSingleValueEvent(
            AllClubUsersListener(
                regionsMap,
                onSuccess,
                onError
            )
        )
    }

    override fun onCancelled(error: DatabaseError) {
        onError("Failed to fetch regions: ${error.message}")
    }
}
