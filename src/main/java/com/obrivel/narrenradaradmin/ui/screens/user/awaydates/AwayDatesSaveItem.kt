/*
 * Renders the save and delete controls at the bottom of the away-dates form inside a lazy list.
 * The caller owns every form field as MutableState and passes them in. The save button hands them
 * to saveAwayDatesFromScreen in a coroutine, while the delete button only raises isDeleting for
 * other code to act on. isSaving is shared by both buttons and disables them while a save runs.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.awaydates

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.button.GradientButton
import com.obrivel.narrenradaradmin.ui.screens.user.models.AwayDates
import com.obrivel.narrenradaradmin.ui.screens.user.models.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Declared on LazyItemScope, so it can only be called inside a lazy list item. existingAwayDates
 * and isDeleting drive only the delete button and are not passed to the save call.
 */
@Composable
internal fun LazyItemScope.AwayDatesSaveItem(
    scope: CoroutineScope,
    context: Context,
    navController: NavHostController,
    isSaving: MutableState<Boolean>,
    departureType: MutableState<String>,
    departureTime: MutableState<Pair<Int, Int>?>,
    departureBusTimes: MutableState<List<Pair<Int, Int>>>,
    returnType: MutableState<String>,
    returnTime: MutableState<Pair<Int, Int>?>,
    returnBusTimes: MutableState<List<Pair<Int, Int>>>,
    selectedEvent: MutableState<Event?>,
    isEventCreated: MutableState<Boolean>,
    eventName: MutableState<String>,
    eventDate: MutableState<Long?>,
    postCode: MutableState<String>,
    ort: MutableState<String>,
    description: MutableState<String>,
    anmerkungen: MutableState<String>,
    existingAwayDates: MutableState<AwayDates?>,
    isDeleting: MutableState<Boolean>
) {
    Spacer(modifier = Modifier.height(16.dp))

    // Save Button
    GradientButton(
        text = if (isSaving.value)
            stringResource(R.string.saving)
        else
            stringResource(R.string.save_away_dates),
        enabled = !isSaving.value,
        modifier = Modifier.fillMaxWidth(),
        onClick = remember(scope, context, navController) {
            {
                // Checking the flag and setting it before launching keeps a second tap from
                // starting another save before recomposition has disabled the button.
                if (!isSaving.value) {
                    isSaving.value = true
                    // The launch returns at once. This composable never sets isSaving back to
                    // false; the flag is handed to saveAwayDatesFromScreen with the other fields.
                    scope.launch {
                        // Passes the state holders rather than their values, so the save reads
                        // each field as it is when the coroutine runs, not as it was when the
                        // lambda was remembered.
                        saveAwayDatesFromScreen(
                            context,
                            departureType = departureType,
                            departureTime = departureTime,
                            isSaving = isSaving,
                            departureBusTimes = departureBusTimes,
                            returnType = returnType,
                            returnTime = returnTime,
                            returnBusTimes = returnBusTimes,
                            selectedEvent = selectedEvent,
                            isEventCreated = isEventCreated,
                            eventName = eventName,
                            eventDate = eventDate,
                            postCode = postCode,
                            ort = ort,
                            description = description,
                            anmerkungen = anmerkungen,
                            navController = navController
                        )
                    }
                }
            }
        }
    )

    // Delete Button — shown for an existing entry or a dummy event
    if (existingAwayDates.value != null || selectedEvent.value?.dummyEvent == true) {
        // Shown when an entry already exists or the selected event is a dummy. With both
        // existingAwayDates and selectedEvent null, the safe call yields null, which is not true,
        // so the button is hidden.
        Spacer(modifier = Modifier.height(12.dp))
        // Enabled only when no save is running and an event is selected. For example, an existing
        // entry with selectedEvent null shows the button, but it stays disabled. A click only sets
        // isDeleting to true.
        OutlinedButton(
            onClick = remember { { isDeleting.value = true } },
            enabled = !isSaving.value && selectedEvent.value != null,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = MaterialTheme.colorScheme.error
            ),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.error)
        ) {
            // The label stays the same during a save; only the enabled state reflects isSaving.
            Text(stringResource(R.string.delete_away_dates))
        }
    }
}
