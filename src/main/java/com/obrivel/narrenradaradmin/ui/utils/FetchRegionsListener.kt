/*
 * Turns each child of the regions snapshot into a Region together with its sponsor list and
 * returns all of them through onResult. A cancelled read passes only the raw error message to
 * onError. Missing fields fall back to empty strings or 0L, and the region is still kept.
 */
package com.obrivel.narrenradaradmin.ui.utils

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Region
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Sponsor

class FetchRegionsListener(
    private val onResult: (List<Region>) -> Unit,
    private val onError: (String) -> Unit
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        val loadedRegions = mutableListOf<Region>()
        snapshot.children.forEach { child ->
            val id = child.child("id").getValue(String::class.java) ?: ""
            val name = child.child("name").getValue(String::class.java) ?: ""
            val imageUrl = child.child("imageUrl").getValue(String::class.java) ?: ""
            val createdAt = child.child("createdAt").getValue(Long::class.java) ?: 0L

            val sponsors = mutableListOf<Sponsor>()
            val sponsorsSnapshot = child.child("sponsors")
            sponsorsSnapshot.children.forEach { sponsor ->
                val websiteUrl = sponsor.child("websiteUrl").getValue(String::class.java) ?: ""
                val sponsorImageUrl = sponsor.child("imageUrl").getValue(String::class.java) ?: ""
                // A sponsor is kept only if it has a websiteUrl. An empty image URL is allowed, so
                // a sponsor with a link but no image becomes Sponsor("", url).
                if (websiteUrl.isNotEmpty()) sponsors.add(Sponsor(sponsorImageUrl, websiteUrl))
            }

            loadedRegions.add(Region(id, name, imageUrl, createdAt, sponsors = sponsors))
        }

        onResult(loadedRegions)
    }

    override fun onCancelled(error: DatabaseError) {
        onError(error.message)
    }
}
