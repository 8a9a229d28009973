/*
 * Shows the events returned by EventFirebaseUtils.getMyClubEvents as a searchable list, where each
 * row can be edited or deleted. EventScreen keeps the list and the loading and deleting flags as
 * remembered state. A one-time LaunchedEffect calls reloadEventList, which fetches the events and
 * passes them to applyLoadedEvents to refill the list. Each EventItem stores its event in the
 * shared DataViewModel before navigating to the edit route, and reports a delete upward only after
 * its confirmation dialog. The screen then runs the deletion and reloads, and the search filter is
 * recomputed from the query and the current list on every recomposition.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.navigation.route.Screen
import com.obrivel.narrenradaradmin.ui.screens.user.models.Event
import com.obrivel.narrenradaradmin.ui.theme.NarrenradaradminandroidTheme
import com.obrivel.narrenradaradmin.ui.theme.green
import com.obrivel.narrenradaradmin.ui.utils.EventFirebaseUtils
import com.obrivel.narrenradaradmin.ui.utils.LoaderUtils
import com.obrivel.narrenradaradmin.ui.utils.SharedPreferenceUtils
import com.obrivel.narrenradaradmin.ui.viewmodel.DataViewModel
import com.obrivel.narrenradaradmin.ui.utils.pickedDayFormat
import com.weltanex.fancycomposedialogs.dialogs.WarningFancyDialog
import com.weltanex.fancycomposedialogs.enums.DialogStyle
import com.weltanex.fancycomposedialogs.properties.DialogButtonProperties
import java.util.Date

@Composable
fun EventScreen(navController: NavController, dataViewModel: DataViewModel)
{
    // A snapshot list is used so that clearing and refilling it in place in applyLoadedEvents
    // recomposes the screen without swapping the reference.
    val eventList = remember { mutableStateListOf<Event>() }
    val loaderMessage = remember { mutableStateOf("Daten abrufen...") }
    // Starts true so the loader is visible before the first fetch callback arrives.
    val isLoading = remember { mutableStateOf(true) }
    val isDeleting = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val searchQuery = remember { mutableStateOf("") }

    // The Unit key runs the fetch once per entry into composition, not on each recomposition.
    LaunchedEffect(Unit) {
        reloadEventList(isLoading, eventList)
    }

    // A blank or whitespace-only query yields the live list itself. Otherwise it yields a new list
    // of events whose name or description contains the query, ignoring case, so "umz" matches
    // "Umzug".
    val filtered = if (searchQuery.value.isBlank()) eventList else eventList.filter {
        it.name.contains(searchQuery.value, ignoreCase = true) || it.description.contains(
            searchQuery.value,
            ignoreCase = true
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
            text = stringResource(R.string.event).uppercase(),
            modifier = Modifier.fillMaxWidth(),
            color = green,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Fonts.fuga,
            letterSpacing = 1.5.sp,
            textAlign = TextAlign.Center,
        )
        AppOutlinedTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            label = "Veranstaltungen suchen",
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 12.dp, end = 12.dp),
            trailingIcon = {
                if (searchQuery.value.isNotBlank()) {
                    // Clearing the query turns filtered back into the full list and removes this
                    // button, which only shows for non-blank text.
                    IconButton(onClick = { searchQuery.value = "" }) {
                        Icon(imageVector = Icons.Default.Close, contentDescription = null)
                    }
                }
            }
        )
        // The indicator shows while either flag is true, and the delete message wins over
        // loaderMessage. loaderMessage is never changed in this file, so it keeps its initial
        // text.
        LoaderUtils.LoadingIndicator(
            isLoading.value || isDeleting.value,
            message = if (isDeleting.value) "Deleting event..." else loaderMessage.value
        )

        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(16.dp),
        )
        {
            // On delete, isDeleting is set before the Firebase call. Success clears it and reloads
            // the whole list; that sets isLoading again, so the loader stays up until the fetch
            // returns. An error only clears the flag and leaves the list as it was.
            items(filtered) { item ->
                EventItem(
                    item,
                    navController,
                    dataViewModel,
                    onDelete = { event ->
                        isDeleting.value = true
                        EventFirebaseUtils.deleteEventFromFirebase(
                            event.id,
                            context,
                            onSuccess = {
                                isDeleting.value = false
                                reloadEventList(isLoading, eventList)
                                Toast.makeText(context, "Event gelöscht!", Toast.LENGTH_SHORT).show()
                            },
                            onError = {
                                isDeleting.value = false
                                Toast.makeText(context, "Fehler beim löschen des Events!", Toast.LENGTH_SHORT).show()
                            }
                        )
                    }
                )
            }
        }
    }
}

/**
 * isLoading is set before the asynchronous fetch starts. If the fetch fails, only the flag is
 * reset, so the previous entries stay on screen.
 */
private fun reloadEventList(
    isLoading: MutableState<Boolean>,
    eventList: SnapshotStateList<Event>
) {
    isLoading.value = true
    EventFirebaseUtils.getMyClubEvents(
        onSuccess = { res ->
            applyLoadedEvents(eventList, isLoading, res)
        },
        onError = { isLoading.value = false }
    )
}

/**
 * The entire contents are replaced rather than merged, so a reload after a delete drops the
 * removed event. sortedBy orders events by eventDate from earliest to latest, and events with a
 * null eventDate come first.
 */
private fun applyLoadedEvents(
    eventList: SnapshotStateList<Event>,
    isLoading: MutableState<Boolean>,
    events: List<Event>
) {
    isLoading.value = false
    eventList.clear()
    // Placeholder events are hidden from the list
    eventList.addAll(
        events
            .filterNot { it.dummyEvent }
            .sortedBy { it.eventDate }
    )
}


/**
 * Renders one event as its date and name followed by edit and delete buttons. Deletion is left to
 * the caller through onDelete and only happens after this row's own confirmation dialog.
 */
@Composable
fun EventItem(
    event: Event,
    navController: NavController,
    sharedViewModel: DataViewModel,
    onDelete: (Event) -> Unit = {}
)
{
    // Each row remembers its own dialog flag, so only the tapped row shows a dialog.
    val showDeleteDialog = remember { mutableStateOf(false) }
    val context = LocalContext.current

    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // eventDate must be non-null here or this throws. It is passed to Date as epoch
                // milliseconds of the picked day's UTC midnight and shown in UTC, e.g.
                // "24.02.2025 - Umzug".
                Text(
                    text = pickedDayFormat("dd.MM.yyyy").format(
                        Date(
                            event.eventDate!!
                        )
                    ) + " - ${event.name}",
                    color = green,
                    fontSize = 16.sp,
                    fontFamily = Fonts.catamaran
                )
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The event is put in the view model before navigating because the route only
                // carries the user name; the edit screen has to read the event from there.
                // getUserName must return non-null, or the click throws.
                IconButton(
                    onClick = {
                        sharedViewModel.setSelectedEvent(event)
                        navController.navigate(
                            Screen.CreateEvent.createRoute(SharedPreferenceUtils.getUserName(context)!!)
                        )
                              },
                    modifier = Modifier.size(32.dp)
                ) {
                    Icon(imageVector = Icons.Default.Edit, contentDescription = null)
                }
                // Only opens the dialog; nothing is deleted until the user confirms.
                IconButton(
                    onClick = { showDeleteDialog.value = true },
                    modifier = Modifier.size(32.dp)
                ) {
                    Icon(imageVector = Icons.Default.Delete, contentDescription = null)
                }
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
    }

    // The positive button hides the dialog before calling onDelete, so the dialog does not stay
    // open while the screen deletes and reloads. Dismissing or choosing the negative button only
    // hides it.
    if(showDeleteDialog.value)
    {
        WarningFancyDialog(
            title = stringResource(R.string.delete_event),
            message = stringResource(R.string.are_you_sure_you_want_to_delete_this_event_this_action_cannot_be_undone),
            dialogStyle = DialogStyle.NORMAL,
            positiveButtonProperties = DialogButtonProperties(
                text = com.weltanex.fancycomposedialogs.R.string.yes
            ),
            fontFamily = Fonts.catamaran,
            onDismissRequest = {
                showDeleteDialog.value = false
            },
            onPositiveButtonClick = {
                showDeleteDialog.value = false
                onDelete(event)
            },
            onNegativeButtonClick = {
                showDeleteDialog.value = false
            }
        )
    }
}

/**
 * The preview draws the theme with no content, because EventScreen needs a NavController and a
 * DataViewModel to render.
 */
@Preview
@Composable
fun ClubEventsScreenPreview()
{
    NarrenradaradminandroidTheme() {
    }
}
