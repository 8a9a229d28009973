/*
 * Renders the date picker's OK button as a composable function object; clicking copies the
 * picker's selectedDateMillis, which is null when no day is chosen, into eventDate and then closes
 * the picker by setting showDatePicker to false.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.awaydates

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class CreateAwayDatesDatePickerConfirmButton(
    private val datePickerState: DatePickerState,
    private val eventDate: MutableState<Long?>,
    private val showDatePicker: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(
            onClick = {
                eventDate.value = datePickerState.selectedDateMillis
                showDatePicker.value = false
            },
            content = { Text("OK") }
        )
    }
}
