/*
 * Logs the update, puts updatedLocation at index in a copy of locations and passes that copy to
 * onLocationsChange; index must already exist.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import android.util.Log

class LocationsSectionUpdate(
    private val locations: List<LocationItem>,
    private val index: Int,
    private val onLocationsChange: (List<LocationItem>) -> Unit
) : (LocationItem) -> Unit {

    override fun invoke(updatedLocation: LocationItem) {
        Log.e("LocationsSection", "Location updated: $updatedLocation")
        val updatedList = locations.toMutableList()
        updatedList[index] = updatedLocation
        onLocationsChange(updatedList)
    }
}
