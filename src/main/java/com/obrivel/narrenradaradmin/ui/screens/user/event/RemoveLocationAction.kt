/*
 * Passes on a new list without the element at index; an index outside the list leaves all elements
 * in place.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

class RemoveLocationAction(
    private val onLocationsChange: (List<LocationItem>) -> Unit,
    private val locations: List<LocationItem>,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        onLocationsChange(locations.filterIndexed { i, _ -> i != index })
    }
}
