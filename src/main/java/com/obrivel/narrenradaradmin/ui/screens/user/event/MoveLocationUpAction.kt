/*
 * Swaps the location at index with the one before it in a fresh copy and hands that copy to
 * onLocationsChange, leaving the passed list unchanged.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

class MoveLocationUpAction(
    private val locations: List<LocationItem>,
    private val index: Int,
    private val onLocationsChange: (List<LocationItem>) -> Unit
) : () -> Unit {
    override fun invoke() {
        val updatedList = locations.toMutableList()
        // index must be at least 1; for index 1, items 1 and 0 trade places.
        val newIndex = index - 1
        val temp = updatedList[index]
        updatedList[index] = updatedList[newIndex]
        updatedList[newIndex] = temp
        onLocationsChange(updatedList)
    }
}
