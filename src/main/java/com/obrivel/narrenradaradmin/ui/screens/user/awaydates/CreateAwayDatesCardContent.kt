/*
 * Builds the content of an event-picker dialog: a header row with a title and a close button, then
 * EventSelectionContent listing the caller's events. All state is hoisted into MutableState
 * holders owned by the caller, and this code only writes to them. Picking an event stores it, sets
 * isEventCreated from its dummyEvent flag, copies its name and date when that flag is true, and
 * then closes the dialog.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.awaydates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.screens.user.models.Event
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * Every parameter is read or written through .value, so changes reach the caller's UI without any
 * return value.
 */
@Composable
internal fun CreateAwayDatesCardContent(
    showEventSelectionDialog: MutableState<Boolean>,
    events: MutableState<List<Event>?>,
    selectedEvent: MutableState<Event?>,
    isEventCreated: MutableState<Boolean>,
    eventName: MutableState<String>,
    eventDate: MutableState<Long?>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Dialog Topbar
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            AppText(
                text = "Veranstaltung auswählen",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                color = green,
                textAlign = TextAlign.Start
            )
            // Closing only clears the visibility flag; the selection and form fields keep their
            // current values.
            IconButton(
                onClick = { showEventSelectionDialog.value = false }
            ) {
                Icon(Icons.Default.Close, contentDescription = "Schließen")
            }
        }

        // The dialog is hidden only after all state writes, so the caller sees a consistent
        // selection when it recomposes.
        EventSelectionContent(
            events = events.value,
            onSelectEvent = { event ->
                selectedEvent.value = event
                isEventCreated.value = selectedEvent.value!!.dummyEvent
                if (isEventCreated.value) {
                    // When dummyEvent is false, eventName and eventDate keep their previous
                    // values.
                    eventName.value = selectedEvent.value!!.name
                    // Requires a dummy event to carry an eventDate; a null date throws here.
                    eventDate.value = selectedEvent.value!!.eventDate!!
                }
                showEventSelectionDialog.value = false
            }
        )
    }
}
