/*
 * Shows one time slot as a selection card with a clock icon, a bold label, and either the current
 * time or a grey prompt. The time is an already formatted string owned by the caller, and an empty
 * string means no time is set.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * Tapping the card calls onClick, which opens the time picker; an empty time shows the prompt,
 * and the clear button only appears once a time is set.
 */
@Composable
fun TimePickerSection(label: String, time: String, onClick: () -> Unit, onClear: () -> Unit) {
    SelectionCard(onClick = onClick) {
        Icon(imageVector = Icons.Default.AccessTime, contentDescription = null, tint = green)
        Spacer(modifier = Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            AppText(text = label, fontSize = 15.sp, fontWeight = FontWeight.Bold, color = green)
            // ifEmpty swaps in the prompt only for an empty string. A string of spaces counts as a
            // set time and is shown as is.
            AppText(
                text = time.ifEmpty { stringResource(R.string.select_time) },
                fontSize = 14.sp,
                color = if (time.isNotEmpty()) Color.Black else Color.Gray
            )
        }
        // This uses the same isNotEmpty test as the text colour, so the clear button and the black
        // text always appear together.
        if (time.isNotEmpty()) {
            IconButton(onClick = onClear) {
                Icon(imageVector = Icons.Default.Close, contentDescription = "$label entfernen")
            }
        }
    }
}
