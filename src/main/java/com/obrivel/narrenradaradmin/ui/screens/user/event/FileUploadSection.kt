/*
 * Renders one file slot as a selection card: an icon, a bold title, a status line and, while
 * something is attached, a clear button. The caller owns both the picked Uri and the stored URL,
 * and it decides in onClear what to reset.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * Tapping the card calls onPick. A newly picked file wins over the stored URL in the label, and
 * the clear button shows while either is set.
 */
@Composable
fun FileUploadSection(
    title: String,
    subtitle: String,
    file: Uri?,
    existingUrl: String?,
    onPick: () -> Unit,
    onClear: () -> Unit
) {
    // True if either source is set. It drives both the icon and the clear button, so the two
    // always agree. Example: with file null and existingUrl set, this is true, so the
    // attached-file icon and the clear button both show.
    val hasFile = file != null || existingUrl != null
    SelectionCard(onClick = onPick) {
        Image(
            painter = painterResource(
                id = if (hasFile) R.drawable.attached_file else R.drawable.cloud_upload
            ),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(green)
        )
        Spacer(modifier = Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            AppText(text = title, fontSize = 15.sp, fontWeight = FontWeight.Bold, color = green)
            // The line has three states: a new pick, a stored file, or the caller's subtitle as a
            // prompt when neither is set.
            AppText(
                text = when {
                    file != null -> stringResource(R.string.new_file_selected)
                    existingUrl != null -> stringResource(R.string.file_selected)
                    else -> subtitle
                },
                fontSize = 14.sp
            )
        }
        // onClear must leave both file and existingUrl null; otherwise hasFile stays true and this
        // button stays visible.
        if (hasFile) {
            IconButton(onClick = onClear) {
                Icon(imageVector = Icons.Default.Close, contentDescription = "$title entfernen")
            }
        }
    }
}
