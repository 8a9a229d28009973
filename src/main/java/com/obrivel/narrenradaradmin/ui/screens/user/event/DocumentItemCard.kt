/*
 * Renders one entry of the event form's document list. Every action builds a new list and passes
 * it up, and the parent's state then recomposes the cards. Both move actions come from
 * DocumentsMoveDown, which the card builds for the index above it or for its own index.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField

/**
 * The card of the document at index: its name, move and remove buttons, and its file row. Every
 * edit goes out through onDocumentsChange as a new list.
 */
@Composable
internal fun DocumentItemCard(
    index: Int,
    documents: List<DocumentItem>,
    onDocumentsChange: (List<DocumentItem>) -> Unit
) {
    val document = documents[index]
    // Copies the list and replaces only this slot, so the caller's list is never modified.
    val onDocumentChange: (DocumentItem) -> Unit = { updated ->
        onDocumentsChange(documents.toMutableList().also { it[index] = updated })
    }
    // Moving up is moving the document above down.
    val onMoveUp = if (index > 0) DocumentsMoveDown(documents, index - 1, onDocumentsChange) else null
    // The first document has no move-up action and the last has no move-down action; both are null
    // there.
    val onMoveDown = if (index < documents.lastIndex) DocumentsMoveDown(documents, index, onDocumentsChange) else null
    // A picked Uri replaces only file, keeping the name and existingFileUrl; a cancelled pick
    // changes nothing.
    val fileLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { onDocumentChange(document.copy(file = it)) }
    }

    // Removing filters out this index. Removing the only remaining document leaves an empty list,
    // and no blank entry is added back.
    EventItemCard(
        onMoveUp = onMoveUp,
        onMoveDown = onMoveDown,
        moveUpIcon = { DocumentMoveUpIcon(onMoveUp).Content() },
        moveDownIcon = { MoveDownIconContent(onMoveDown).Content() },
        onRemove = { onDocumentsChange(documents.filterIndexed { i, _ -> i != index }) },
        removeDescription = "Dokument entfernen",
        title = {
            AppOutlinedTextField(
                value = document.name,
                onValueChange = { onDocumentChange(document.copy(name = it)) },
                label = stringResource(R.string.document_name),
                modifier = Modifier.weight(1f),
                imeAction = ImeAction.Next
            )
        }
    ) {
        EventItemFileCard(onClick = { fileLauncher.launch("*/*") }) {
            // The row gets true when either a newly picked file or an existing URL is present.
            with(DocumentItemRowContent(document.file != null || document.existingFileUrl != null, document, onDocumentChange)) {
                Content()
            }
        }
    }
}
