/*
 * Replaces the item at index with the given one in a copy of the list and passes the copy to
 * onToiletsChange.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

class UpdateToiletAt(
    private val toilets: List<ToiletItem>,
    private val index: Int,
    private val onToiletsChange: (List<ToiletItem>) -> Unit
) : (ToiletItem) -> Unit {
    override fun invoke(updatedToilet: ToiletItem) {
        val currentList = toilets.toMutableList()
        currentList[index] = updatedToilet
        onToiletsChange(currentList)
    }
}
