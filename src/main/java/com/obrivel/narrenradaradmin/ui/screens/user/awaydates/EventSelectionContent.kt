/*
 * Two composables for choosing an event: the first draws the collapsed field that shows the chosen
 * event or a status prompt, the second draws the list the user picks from. The field only reads
 * and writes the MutableState holders passed in, so the caller owns all form state, and changing a
 * holder makes Compose redraw the field. The list reports a tap through onSelectEvent and leaves
 * applying the choice to the caller. Both build a label the same way, "dd.MM.yyyy - name", or just
 * the name when the event has no date.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.awaydates

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.android.gms.maps.model.LatLng

import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.screens.user.models.AwayDates
import com.obrivel.narrenradaradmin.ui.screens.user.models.Event
import com.obrivel.narrenradaradmin.ui.utils.pickedDayFormat

import java.util.Date

/**
 * Draws the selection field. The Row has no click handler of its own, so this composable only
 * displays the choice and offers a way to clear it.
 */
@Composable
fun EventSelectionContent(
    isLoadingEvents: MutableState<Boolean>,
    selectedEvent: MutableState<Event?>,
    departureType: MutableState<String>,
    departureTime: MutableState<Pair<Int, Int>?>,
    departureBusTimes: MutableState<List<Pair<Int, Int>>>,
    returnType: MutableState<String>,
    returnTime: MutableState<Pair<Int, Int>?>,
    returnBusTimes: MutableState<List<Pair<Int, Int>>>,
    description: MutableState<String>,
    postCode: MutableState<String>,
    ort: MutableState<String>,
    eventName: MutableState<String>,
    eventDescription: MutableState<String>,
    anmerkungen: MutableState<String>,
    eventDate: MutableState<Long?>,
    existingAwayDates: MutableState<AwayDates?>,
    isEventCreated: MutableState<Boolean>
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The branches are checked in order, so loading wins over a selection: with
        // isLoadingEvents true and an event chosen, the loading text still shows.
        val selectedText = when {
            isLoadingEvents.value -> "Ereignisse werden geladen..."
            selectedEvent.value != null -> {
                val event = selectedEvent.value!!
                val dateName = event.eventDate?.let {
                    // Formatted in the device's default locale, in UTC like the picker that set
                    // it; a null date yields an empty string.
                    pickedDayFormat("dd.MM.yyyy").format(Date(it))
                } ?: ""
                // A dated event gives "dd.MM.yyyy - name", for example "01.02.2024 - Umzug"; an
                // event with a null date shows only its name, with no dangling dash.
                if (dateName.isNotEmpty()) "$dateName - ${event.name}" else event.name
            }
            else -> "Veranstaltung suchen"
        }

        // weight(1f) gives the text the width left over, so the icons stay at the right edge. The
        // text is black only when an event is selected; the loading text and the prompt are grey.
        AppText(
            text = selectedText,
            modifier = Modifier.weight(1f),
            fontSize = 16.sp,
            color = if (selectedEvent.value != null) Color.Black else Color.Gray
        )

        // The clear button and the spacer after it exist only while an event is selected, so the
        // arrow moves to the right edge when nothing is chosen.
        if (selectedEvent.value != null) {
            // Every holder tied to the chosen event is reset in the same click, so no time, place,
            // text or saved record from the previous event carries over to the next choice.
            IconButton(
                // Clears the selected event and resets all dependent form fields
                onClick = {
                    selectedEvent.value = null
                    departureType.value = "Nicht angegeben"
                    departureTime.value = null
                    departureBusTimes.value = emptyList()
                    returnType.value = "Nicht angegeben"
                    returnTime.value = null
                    returnBusTimes.value = emptyList()
                    description.value = ""
                    postCode.value = ""
                    ort.value = ""
                    eventName.value = ""
                    eventDescription.value = ""
                    anmerkungen.value = ""
                    eventDate.value = null
                    existingAwayDates.value = null
                    isEventCreated.value = false
                },
                modifier = Modifier.size(24.dp)
            ) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Auswahl zurücksetzen",
                    tint = Color.Gray
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
        }

        // The dropdown arrow is decorative, hence the null contentDescription; it is drawn in
        // every state.
        Icon(
            imageVector = Icons.Default.ArrowDropDown,
            contentDescription = null,
            tint = Color.Gray
        )
    }
}

/**
 * The event list of the selection dialog, in the order given. Null means the events are still
 * loading. Past events are greyed but can still be chosen.
 */
@Composable
fun EventSelectionContent(
    events: List<Event>?,
    onSelectEvent: (Event) -> Unit
) {
    when {
        // Null and an empty list are kept apart, so an unfinished load never shows "Keine
        // Veranstaltungen gefunden".
        events == null -> AppText(
            text = "Ereignisse werden geladen...",
            modifier = Modifier.padding(16.dp),
            color = Color.Gray
        )
        events.isEmpty() -> AppText(
            text = "Keine Veranstaltungen gefunden",
            modifier = Modifier.padding(16.dp),
            color = Color.Gray
        )
        else -> LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 400.dp)) {
            items(events) { event ->
                val context = LocalContext.current
                // The city under the name comes from the event's coordinates; it stays hidden
                // while the lookup runs or when it finds nothing.
                val city = produceState<String?>(null, event.id) {
                    // An event with a missing coordinate is looked up at 0.0 for that value.
                    // produceState restarts the lookup when event.id changes, and its coroutine is
                    // cancelled when the item leaves the composition.
                    value = lookUpEventCity(
                        LatLng(event.eventLatitude ?: 0.0, event.eventLongitude ?: 0.0),
                        context
                    )
                }
                // Compared against the clock at each recomposition of the item. An event with no
                // date never counts as past, so it stays black; a date even one millisecond before
                // now turns it grey.
                val isPast = event.eventDate?.let { it < System.currentTimeMillis() } ?: false
                val dateName = event.eventDate?.let {
                    pickedDayFormat("dd.MM.yyyy").format(Date(it))
                } ?: ""
                // The whole block, city line included, is one tap target, and it behaves the same
                // for past and future events.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onSelectEvent(event) }
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                ) {
                    AppText(
                        text = if (dateName.isNotEmpty()) "$dateName - ${event.name}" else event.name,
                        fontSize = 16.sp,
                        color = if (isPast) Color.Gray else Color.Black
                    )
                    // The second line appears only once the lookup has returned a non-null city.
                    city.value?.let {
                        AppText(text = it, fontSize = 12.sp, color = Color.Gray)
                    }
                }
            }
        }
    }
}
