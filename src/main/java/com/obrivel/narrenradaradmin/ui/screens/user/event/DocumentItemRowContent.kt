/*
 * Draws one document row inside a column: a status icon, a status text and, when a file is
 * present, a delete button. The icon and delete button follow the separate hasFile flag, while the
 * text follows the document's own file and existingFileUrl fields. Removing a file never changes
 * the row itself; it hands a copy with both file fields nulled to onDocumentChange, and the caller
 * must pass the new item back for the row to update.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.theme.green

class DocumentItemRowContent(private val hasFile: Boolean, private val document: DocumentItem, private val onDocumentChange: (DocumentItem) -> Unit) {
    @Composable
    fun ColumnScope.Content() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon
            Image(
                painter = painterResource(
                    id = if (hasFile) {
                        R.drawable.attached_file
                    } else {
                        R.drawable.cloud_upload
                    }
                ),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                colorFilter = ColorFilter.tint(green)
            )

            Spacer(modifier = Modifier.width(12.dp))

            // Text
            AppText(
                text = when {
                    // A newly picked file is checked first, so an item holding both a new file and
                    // a stored URL reads as a new selection.
                    document.file != null -> stringResource(R.string.new_file_selected)
                    document.existingFileUrl != null -> stringResource(R.string.file_selected)
                    else -> stringResource(R.string.select_image_or_pdf)
                },
                modifier = Modifier.weight(1f),
                fontSize = 14.sp
            )

            // Delete button (at far right)
            if (hasFile) {
                // Both file and existingFileUrl are cleared together so neither the new pick nor
                // the stored upload survives removal; copy keeps every other field of the item.
                IconButton(
                    onClick = {
                        onDocumentChange(
                            document.copy(
                                file = null,
                                existingFileUrl = null
                            )
                        )
                    }
                ) {
                    Icon(
                        imageVector = Icons.Default.Delete,
                        contentDescription = "Remove file"
                    )
                }
            }
        }
    }
}
