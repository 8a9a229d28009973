/*
 * Lays out the event-picking section of the away-date form: a fixed German hint, an upper-cased
 * heading from string resources, and a card that opens the event selection dialog. The class holds
 * only MutableState objects supplied by its caller. It reads selectedEvent and isLoadingEvents,
 * writes showEventSelectionDialog, and passes the other states, plus those first two, to
 * EventSelectionContent, which draws inside the card. Because the states are shared instances,
 * changes made by that content or by the dialog also recompose this section.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.awaydates

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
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
import com.obrivel.narrenradaradmin.ui.screens.user.models.AwayDates
import com.obrivel.narrenradaradmin.ui.screens.user.models.Event
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * Each field is a state holder the caller creates and keeps; this class never replaces one, it
 * only reads or assigns its value, so the caller and the children see the same data.
 */
class CreateAwayDatesScreenItemContent(
    private val selectedEvent: MutableState<Event?>,
    private val isLoadingEvents: MutableState<Boolean>,
    private val showEventSelectionDialog: MutableState<Boolean>,
    private val departureType: MutableState<String>,
    private val departureTime: MutableState<Pair<Int, Int>?>,
    private val departureBusTimes: MutableState<List<Pair<Int, Int>>>,
    private val returnType: MutableState<String>,
    private val returnTime: MutableState<Pair<Int, Int>?>,
    private val returnBusTimes: MutableState<List<Pair<Int, Int>>>,
    private val description: MutableState<String>,
    private val postCode: MutableState<String>,
    private val ort: MutableState<String>,
    private val eventName: MutableState<String>,
    private val eventDescription: MutableState<String>,
    private val anmerkungen: MutableState<String>,
    private val eventDate: MutableState<Long?>,
    private val existingAwayDates: MutableState<AwayDates?>,
    private val isEventCreated: MutableState<Boolean>,
) {
    /**
     * As an operator, invoke lets an instance be called like a function, taking the LazyItemScope
     * of the list item it sits in.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Children stack from the top and align to the start edge, so the hint, the heading and
        // the card appear in that order.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Info Text
            Text(
                text = "Hinweis: Wurde die Veranstaltung vom Gastgeber bereits angelegt, kannst Du sie hier auswählen. " +
                        "\nWenn nicht, kannst Du eine Dummy-Veranstaltung für Deinen Narrenfahrplan erstellen." +
                        "\nKlicke hierfür auf den Button \"Veranstaltung vom Gastgeber noch nicht erstellt\".",
                color = green,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = Fonts.catamaran,
                lineHeight = 17.sp
            )
            // This gap matches the one below the heading, so the spacing between the three blocks
            // is even.
            Spacer(modifier = Modifier.height(8.dp))

            // Event Selection Card
            AppText(
                text = stringResource(R.string.select_event).uppercase(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = Fonts.fuga,
                color = green
            )
            Spacer(modifier = Modifier.height(8.dp))

            // Check if event is in past
            val isEventInPast = remember(selectedEvent.value?.eventDate) {
                // Keyed on the event date, so the clock is read again only when that date changes;
                // a date 1 ms before now yields true, and with no selected event the chain is null
                // and the elvis operator returns false.
                selectedEvent.value?.eventDate?.let { it < System.currentTimeMillis() } ?: false
            }

            // The full-width card opens the dialog when clicked. Its background is the darker
            // E0E0E0 only when an event is selected and its date is past, and the lighter F5F5F5
            // otherwise, so it stays light when nothing is selected.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Only allow clicking if events are loaded
                        if (!isLoadingEvents.value) {
                            // Taps while isLoadingEvents is true do nothing, so the dialog can
                            // open only after loading has finished.
                            showEventSelectionDialog.value = true
                        }
                    },
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (selectedEvent.value != null && isEventInPast)
                        Color(0xFFE0E0E0)
                    else
                        Color(0xFFF5F5F5)
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                // Card Content
                content = { EventSelectionContent(
                    isLoadingEvents,
                    selectedEvent,
                    departureType,
                    departureTime,
                    departureBusTimes,
                    returnType,
                    returnTime,
                    returnBusTimes,
                    description,
                    postCode,
                    ort,
                    eventName,
                    eventDescription,
                    anmerkungen,
                    eventDate,
                    existingAwayDates,
                    isEventCreated
                ) }
            )
        }
    }
}
