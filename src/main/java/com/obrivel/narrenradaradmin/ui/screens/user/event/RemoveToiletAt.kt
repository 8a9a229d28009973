/*
 * Passes onToiletsChange a new list without the item at index; an index out of range removes
 * nothing.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

class RemoveToiletAt(
    private val onToiletsChange: (List<ToiletItem>) -> Unit,
    private val toilets: List<ToiletItem>,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        onToiletsChange(toilets.filterIndexed { i, _ -> i != index })
    }
}
