/*
 * Places the Material 3 DatePicker for the given state; the caller keeps that state, so the picked
 * date is read from it outside this composable.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ColumnScope.DatePickerContent(datePickerState: DatePickerState) {
    DatePicker(state = datePickerState)
}
