/*
 * Cancel button for the date picker dialog; it only sets the shared showDatePicker flag to false,
 * so the stored date stays as it was.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun DatePickerCancelContent(
  showDatePicker: MutableState<Boolean>
) {
    val onClick = remember { { showDatePicker.value = false } }

    TextButton(onClick = onClick) { Text("Abbrechen") }
}
