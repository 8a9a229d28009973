/*
 * Swaps the item at index with the one after it in a copy of the list and passes the copy to
 * onToiletsChange.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

class MoveToiletDown(
    private val toilets: List<ToiletItem>,
    private val index: Int,
    private val onToiletsChange: (List<ToiletItem>) -> Unit
) : () -> Unit {
    override fun invoke() {
        val currentList = toilets.toMutableList()
        val temp = currentList[index]
        // Index must be below the last position, or this read throws.
        val newIndexOfElement = index + 1
        currentList[index] = currentList[newIndexOfElement]
        currentList[newIndexOfElement] = temp
        onToiletsChange(currentList)
    }
}
