/*
 * Swaps the document at index with the one after it in a copy of the list and hands that copy to
 * onDocumentsChange; index must be below the last position.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

class DocumentsMoveDown(
    private val documents: List<DocumentItem>,
    private val index: Int,
    private val onDocumentsChange: (List<DocumentItem>) -> Unit
) : () -> Unit {

    override fun invoke() {
        val updatedList = documents.toMutableList()
        val newIndex = index + 1
        val temp = updatedList[index]
        updatedList[index] = updatedList[newIndex]
        updatedList[newIndex] = temp
        onDocumentsChange(updatedList)
    }
}
