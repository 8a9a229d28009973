/*
 * Shows a modal date picker only while showDatePicker is true. Tapping outside the dialog clears
 * the flag, and the buttons come from factory functions that share the same states.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.awaydates

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun LazyItemScope.DatePickerItem(
    showDatePicker: MutableState<Boolean>,
    datePickerState: DatePickerState,
    eventDate: MutableState<Long?>
) {
    if (showDatePicker.value) {
        DatePickerDialog(
            onDismissRequest = { showDatePicker.value = false },
            confirmButton = {
                CreateAwayDatesDatePickerConfirmButton(datePickerState, eventDate, showDatePicker)()
            },
            dismissButton = {
                CreateAwayDatesDatePickerDismissButton(showDatePicker)()
            }
        ) {
            // The caller owns the picker state, so the selection persists when the dialog closes
            // and reopens.
            DatePicker(state = datePickerState)
        }
    }
}
