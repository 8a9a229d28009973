/*
 * Renders the date picker's cancel button as a composable function object; clicking only sets
 * showDatePicker to false, so any date already stored elsewhere stays as it was.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.awaydates

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class CreateAwayDatesDatePickerDismissButton(
    private val showDatePicker: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(
            onClick = { showDatePicker.value = false },
            content = { Text("Abbrechen") }
        )
    }
}
