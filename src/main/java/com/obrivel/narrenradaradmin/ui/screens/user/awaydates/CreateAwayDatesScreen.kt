/*
 * Wires together the form for one event's away dates and saves or deletes them through
 * EventFirebaseUtils. Every form value lives in a MutableState holder created here and passed to
 * the item composables, which read and write them. This composable owns the loading, the dialogs
 * and the delete flow. It loads the events once on entry, and when the chosen event's id changes
 * it loads that event's saved away dates into the form. A shared isSaving flag drives the loader
 * during save and delete, and both leave the screen on success.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.awaydates

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimeInput
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.screens.user.models.AwayDates
import com.obrivel.narrenradaradmin.ui.screens.user.models.Event
import com.obrivel.narrenradaradmin.ui.theme.green
import com.obrivel.narrenradaradmin.ui.utils.EventFirebaseUtils
import com.obrivel.narrenradaradmin.ui.utils.LoaderUtils
import com.obrivel.narrenradaradmin.ui.viewmodel.DataViewModel
import com.weltanex.fancycomposedialogs.dialogs.WarningFancyDialog

/**
 * Away dates of the signed-in club for one event: an event of another club chosen from the list,
 * or a dummy event created here. Choosing an event that already has away dates of this club loads
 * them into the form; saving overwrites them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateAwayDatesScreen(navController: NavHostController, dataViewModel: DataViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Choices for both trip directions; the first entry is also the starting value of
    // departureType and returnType.
    val transportOptions = listOf("Nicht angegeben", "Shuttlebus", "Bus")

    // null until the first load finishes; a failed load sets an empty list.
    val events = remember { mutableStateOf<List<Event>?>(null) }
    // Starts true so the loader shows from the first frame until getFilteredEvents answers.
    val isLoadingEvents = remember { mutableStateOf(true) }
    val showEventSelectionDialog = remember { mutableStateOf(false) }
    val selectedEvent = remember { mutableStateOf<Event?>(null) }
    // Holds the loaded away dates of the chosen event, or null when none were found.
    val existingAwayDates = remember { mutableStateOf<AwayDates?>(null) }

    // Dummy event
    val isEventCreated = remember { mutableStateOf(false) }
    // Name, description and date of a dummy event; eventDate stays null until a date is picked.
    val eventName = remember { mutableStateOf("") }
    val eventDescription = remember { mutableStateOf("") }
    val eventDate = remember { mutableStateOf<Long?>(null) }
    val showDatePicker = remember { mutableStateOf(false) }
    val datePickerState = rememberDatePickerState()
    val postCode = remember { mutableStateOf("") }
    val ort = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }

    // Trip
    val departureType = remember { mutableStateOf("Nicht angegeben") }
    // A time is held as (hour, minute) and stays null until it is picked in the dialog further
    // down.
    val departureTime = remember { mutableStateOf<Pair<Int, Int>?>(null) }
    // Extra bus times for the departure, each an (hour, minute) pair.
    val departureBusTimes = remember { mutableStateOf<List<Pair<Int, Int>>>(emptyList()) }
    // Flags for the departure dropdown and its time picker; the return trip has its own set below.
    val isDepartureDropdownExpanded = remember { mutableStateOf(false) }
    val showDepartureTimePicker = remember { mutableStateOf(false) }
    val returnType = remember { mutableStateOf("Nicht angegeben") }
    val returnTime = remember { mutableStateOf<Pair<Int, Int>?>(null) }
    val returnBusTimes = remember { mutableStateOf<List<Pair<Int, Int>>>(emptyList()) }
    val isReturnDropdownExpanded = remember { mutableStateOf(false) }
    val showReturnTimePicker = remember { mutableStateOf(false) }
    val anmerkungen = remember { mutableStateOf("") }

    // Raised during saving and deleting; it switches the loader on and changes its message to the
    // waiting text.
    val isSaving = remember { mutableStateOf(false) }
    // Raised by the delete button; shows the confirmation
    val isDeleting = remember { mutableStateOf(false) }

    // Keyed on Unit, so the events load once each time the screen enters the composition, not on
    // recomposition. Both callbacks clear isLoadingEvents.
    LaunchedEffect(Unit) {
        EventFirebaseUtils.getFilteredEvents(
            onSuccess = {
                events.value = it.sortedWith(EventDateDescendingComparator())
                isLoadingEvents.value = false
            },
            onError = {
                events.value = emptyList()
                isLoadingEvents.value = false
                Toast.makeText(context, "Fehler beim Laden der Veranstaltungen: $it", Toast.LENGTH_SHORT).show()
            }
        )
    }

    // A newly chosen event brings its saved away dates into the form. Without any (getAwayDates
    // reports that as an error) the form stays as it is and saving creates them.
    LaunchedEffect(selectedEvent.value?.id) {
        // Keyed on the id, so choosing another event reloads, while choosing the same event again
        // does not. With no event chosen, nothing is loaded.
        val event = selectedEvent.value ?: return@LaunchedEffect
        // On success every trip and location field is overwritten from the stored record. A
        // departureTime of 07:30 becomes (7, 30), and missing bus time lists become empty lists.
        EventFirebaseUtils.getAwayDates(
            eventId = event.id,
            onSuccess = { awayDates ->
                existingAwayDates.value = awayDates
                departureType.value = awayDates.departureType
                departureTime.value = awayDates.departureTime?.let(::parseAwayTime)
                departureBusTimes.value = awayDates.departureBusTimes?.map(::parseAwayTime) ?: emptyList()
                returnType.value = awayDates.returnType
                returnTime.value = awayDates.returnTime?.let(::parseAwayTime)
                returnBusTimes.value = awayDates.returnBusTimes?.map(::parseAwayTime) ?: emptyList()
                postCode.value = awayDates.postcode
                ort.value = awayDates.ort
                description.value = awayDates.description
                anmerkungen.value = awayDates.anmerkungen
            },
            onError = { existingAwayDates.value = null }
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .background(Color.Transparent),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.away_dates_with_bus_times).uppercase(),
            modifier = Modifier.fillMaxWidth(),
            color = green,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Fonts.fuga,
            letterSpacing = 1.5.sp,
            textAlign = TextAlign.Center,
        )
        // One loader covers both the event load and saving; the message tells which one is
        // running.
        LoaderUtils.LoadingIndicator(
            isLoadingEvents.value || isSaving.value,
            message = if (isSaving.value) "Bitte warten..." else "Daten abrufen..."
        )

        // Each part of the form is its own LazyColumn item. They all share the holders above, so a
        // change made in one item shows in the others.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(vertical = 16.dp)
        ) {
            item {
                // CreateAwayDatesScreenItemContent returns a function, which is called here with
                // the LazyItemScope of this item.
                CreateAwayDatesScreenItemContent(
                    selectedEvent, isLoadingEvents, showEventSelectionDialog, departureType, departureTime,
                    departureBusTimes, returnType, returnTime, returnBusTimes, description, postCode, ort,
                    eventName, eventDescription, anmerkungen, eventDate, existingAwayDates, isEventCreated
                )(this)
            }
            // The date of a chosen event of another club; a dummy event shows its date in the form
            val chosenEvent = selectedEvent.value
            if (chosenEvent != null && !isEventCreated.value) {
                item {
                    Spacer(modifier = Modifier.height(8.dp))
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color(0xFFF5F5F5))
                    ) {
                        // remember keyed on chosenEvent creates a new state holding that event's
                        // date whenever another event is chosen.
                        AwayDateCardContent(remember(chosenEvent) { mutableStateOf(chosenEvent.eventDate) })
                    }
                }
            }
            item {
                CreateAwayDatesItem(
                    selectedEvent, isEventCreated, eventName, showDatePicker, eventDate, postCode, ort, description
                )(this)
            }
            item { DatePickerItem(showDatePicker, datePickerState, eventDate) }
            item {
                DepartureTransportItem(
                    transportOptions, departureType, isDepartureDropdownExpanded, departureTime,
                    departureBusTimes, showDepartureTimePicker
                )
            }
            item {
                ReturnTransportItem(
                    transportOptions, returnType, isReturnDropdownExpanded, returnTime, returnBusTimes,
                    showReturnTimePicker
                )
            }
            item { AnmerkungenItem(anmerkungen) }
            item {
                // Receives isDeleting, so its delete button can raise the confirmation handled at
                // the end of this composable. It also receives isSaving, the flag behind the
                // loader.
                AwayDatesSaveItem(
                    scope, context, navController, isSaving, departureType, departureTime, departureBusTimes,
                    returnType, returnTime, returnBusTimes, selectedEvent, isEventCreated, eventName, eventDate,
                    postCode, ort, description, anmerkungen, existingAwayDates, isDeleting
                )
            }
        }
    }

    // Dialogs are drawn outside the Column, over the screen, whenever their flag is set.
    if (showEventSelectionDialog.value) {
        // Dismissing from outside only closes the dialog; the selection state stays as it was.
        Dialog(onDismissRequest = { showEventSelectionDialog.value = false }) {
            Card(
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                // Receives the dialog flag, the loaded events and the holders for the chosen event
                // and the dummy event.
                CreateAwayDatesCardContent(
                    showEventSelectionDialog, events, selectedEvent, isEventCreated, eventName, eventDate
                )
            }
        }
    }

    if (showDepartureTimePicker.value) {
        // Opens at the current departure time, or 00:00 when none is set. Confirm stores the
        // picked time and closes; dismiss closes without a change.
        AwayTimePickerDialog(
            initialTime = departureTime.value,
            onDismiss = { showDepartureTimePicker.value = false },
            onConfirm = {
                departureTime.value = it
                showDepartureTimePicker.value = false
            }
        )
    }
    if (showReturnTimePicker.value) {
        // Same handling for the return time.
        AwayTimePickerDialog(
            initialTime = returnTime.value,
            onDismiss = { showReturnTimePicker.value = false },
            onConfirm = {
                returnTime.value = it
                showReturnTimePicker.value = false
            }
        )
    }

    // The delete button is enabled only with an event chosen
    val eventToDelete = selectedEvent.value
    if (isDeleting.value && eventToDelete != null) {
        // The flag is cleared before deleting, so the dialog closes at once and the loader shows
        // until the delete finishes.
        WarningFancyDialog(
            title = stringResource(R.string.delete_away_dates),
            message = stringResource(R.string.are_you_sure_you_want_to_delete_the_away_dates_for) +
                    " \"${eventToDelete.name}\"?",
            fontFamily = Fonts.catamaran,
            onDismissRequest = { isDeleting.value = false },
            onPositiveButtonClick = {
                isDeleting.value = false
                deleteAwayDatesFromScreen(context, eventToDelete, isSaving, navController)
            },
            onNegativeButtonClick = { isDeleting.value = false }
        )
    }
}

/**
 * Removes this club's away dates of the event and, for a dummy event, the event itself, then
 * leaves the screen as a save does.
 */
private fun deleteAwayDatesFromScreen(
    context: Context,
    event: Event,
    isSaving: MutableState<Boolean>,
    navController: NavHostController
) {
    // Shows the loader with the waiting text for the whole delete.
    isSaving.value = true
    // The shared end of both success paths: loader off, a short Toast, then back to the previous
    // screen.
    val onDeleted = {
        isSaving.value = false
        Toast.makeText(context, "Auswärtstermine gelöscht!", Toast.LENGTH_SHORT).show()
        navController.popBackStack()
    }
    // A failure in either step clears the loader and keeps the screen open, with the message in a
    // long Toast.
    val onError: (String) -> Unit = {
        isSaving.value = false
        Toast.makeText(context, "Fehler beim Löschen: $it", Toast.LENGTH_LONG).show()
    }
    // The away dates go first. The dummy event is deleted only after that succeeds, so an error in
    // the first step stops before the event is touched.
    EventFirebaseUtils.deleteAwayDates(
        eventId = event.id,
        onSuccess = {
            if (event.dummyEvent) {
                // Only an event flagged dummyEvent is itself deleted; any other event is kept.
                EventFirebaseUtils.deleteDummyEvent(event.id, onSuccess = { onDeleted() }, onError = onError)
            } else {
                onDeleted()
            }
        },
        onError = onError
    )
}

/**
 * Dialog for a single time in 24-hour text input; its picker state exists only while it is shown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AwayTimePickerDialog(
    initialTime: Pair<Int, Int>?,
    onDismiss: () -> Unit,
    onConfirm: (Pair<Int, Int>) -> Unit
) {
    // A missing initial time starts at 00:00, and is24Hour removes the AM/PM choice.
    val timePickerState = rememberTimePickerState(
        initialHour = initialTime?.first ?: 0,
        initialMinute = initialTime?.second ?: 0,
        is24Hour = true
    )
    // OK hands back (hour, minute), e.g. 18:05 as (18, 5). Cancel and tapping outside both just
    // call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.select_time)) },
        text = { TimeInput(state = timePickerState) },
        confirmButton = {
            TextButton(onClick = { onConfirm(timePickerState.hour to timePickerState.minute) }) { Text("OK") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
        }
    )
}

// "07:30" becomes (7, 30), the reverse of formatAwayTime
private fun parseAwayTime(time: String): Pair<Int, Int> =
    time.split(":").let { it[0].toInt() to it[1].toInt() }
