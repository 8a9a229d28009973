/*
 * OK button for the date picker dialog; it copies the picked date into standDate and then hides
 * the dialog through the shared showDatePicker flag.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun DatePickerConfirmContent(
  standDate: MutableState<Long>,
  datePickerState: DatePickerState,
  showDatePicker: MutableState<Boolean>
) {
    val onClick = remember(standDate, datePickerState) {
      {
        // When nothing is selected, selectedDateMillis is null, so the current time is stored
        // instead.
        standDate.value = datePickerState.selectedDateMillis ?: System.currentTimeMillis()
        showDatePicker.value = false
      }
    }

    TextButton(onClick = onClick) { Text("OK") }
}
