/*
 * Renders one row of a toilet card inside a Column: a file icon, a status label and, when a file
 * is present, a delete button. The icon and the button depend on the hasFile flag passed in by the
 * caller, while the label reads the toilet's file and existingFileUrl itself. The class keeps no
 * state; its only change is handing onToiletChange an updated copy of the toilet.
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
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.theme.green

internal class ToiletItemCardContent(
    private val hasFile: Boolean,
    private val toilet: ToiletItem,
    private val onToiletChange: (ToiletItem) -> Unit
) {
    /**
     * As an extension on ColumnScope, it can only be called inside a Column's content block.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Uses the attached-file drawable when hasFile is true, otherwise the cloud-upload
            // one, both tinted green.
            Image(
                painter = painterResource(
                    id = if (hasFile) R.drawable.attached_file else R.drawable.cloud_upload
                ),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                colorFilter = ColorFilter.tint(green)
            )
            Spacer(modifier = Modifier.width(8.dp))
            // A newly picked file comes first: with both file and existingFileUrl set, the label
            // reads "Neue Datei ausgewählt". weight(1f) gives the label the remaining width.
            AppText(
                text = when {
                    toilet.file != null -> "Neue Datei ausgewählt"
                    toilet.existingFileUrl != null -> "Datei vorhanden"
                    else -> "Datei auswählen"
                },
                modifier = Modifier.weight(1f),
                fontSize = 14.sp
            )
            // Clearing nulls both fields together, so once the caller stores the copy, the label
            // falls back to "Datei auswählen".
            if (hasFile) {
                IconButton(
                    onClick = {
                        onToiletChange(
                            toilet.copy(file = null, existingFileUrl = null)
                        )
                    },
                    modifier = Modifier.size(20.dp)
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.delete),
                        modifier = Modifier.size(20.dp),
                        contentDescription = null
                    )
                }
            }
        }
    }
}
