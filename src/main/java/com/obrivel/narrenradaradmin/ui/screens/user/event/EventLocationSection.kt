/*
 * Draws the event-location block of the create/edit list: an uppercase heading above a grey
 * selection card that shows either the chosen place or a grey prompt. The three state holders
 * belong to the caller and are also written by the launcher's callback. This code only reads
 * eventLocation and, on clear, writes all three; setting a place happens elsewhere, after the
 * picker returns.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.screens.superadmin.location.LocationPickerActivity
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * Tapping the card opens LocationPickerActivity; the picked place reaches eventLocation through
 * the launcher's callback in the screen. Clearing sets it back to null and the coordinates to 0.
 */
@Composable
internal fun LazyItemScope.EventLocationSection(
    eventLocation: MutableState<String?>,
    eventLatitude: MutableDoubleState,
    eventLongitude: MutableDoubleState,
    context: Context,
    eventLocationLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The heading is uppercased at draw time, so the string resource itself can be in normal
        // case.
        AppText(
            text = stringResource(R.string.event_location).uppercase(),
            fontFamily = Fonts.fuga,
            fontWeight = FontWeight.Medium,
            fontSize = 15.sp,
            modifier = Modifier.fillMaxWidth(),
            color = green
        )
        Spacer(modifier = Modifier.height(8.dp))
        // A fresh Intent is built on every tap, and this section only starts the picker; it never
        // reads the result.
        SelectionCard(onClick = { eventLocationLauncher.launch(Intent(context, LocationPickerActivity::class.java)) }) {
            Icon(imageVector = Icons.Default.LocationOn, contentDescription = null, tint = green)
            Spacer(modifier = Modifier.width(12.dp))
            // The text takes weight(1f), so it fills the row and the clear button stays at the
            // end. Black means a place is set; grey means the prompt is shown.
            AppText(
                text = eventLocation.value ?: stringResource(R.string.select_event_location),
                modifier = Modifier.weight(1f),
                fontSize = 14.sp,
                color = if (eventLocation.value != null) Color.Black else Color.Gray
            )
            // Hidden while no place is set, so the clear button never appears beside the prompt.
            if (eventLocation.value != null) {
                // The name and both coordinates are reset in the same click, so coordinates never
                // outlive the place name they belong to.
                IconButton(onClick = {
                    eventLocation.value = null
                    eventLatitude.doubleValue = 0.0
                    eventLongitude.doubleValue = 0.0
                }) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = "Veranstaltungsort entfernen")
                }
            }
        }
    }
}
