/*
 * Renders the entry-time row of a lazy list through TimePickerSection, showing entryTime with one
 * action that opens a picker and one that clears the value to an empty string.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.obrivel.narrenradaradmin.R

class EntryTimePickerItem(
  private val entryTime: MutableState<String>,
  private val currentTimePickerType: MutableState<String>,
  private val showStartTimePicker: MutableState<Boolean>,
) {

  @Composable
  fun LazyItemScope.Content() {
    TimePickerSection(
      stringResource(R.string.entry_time),
      entryTime.value,
      {
        // This row raises the same showStartTimePicker flag as the start-time row, so the "entry"
        // tag in currentTimePickerType is the only thing that separates the two requests.
        currentTimePickerType.value = "entry"
        showStartTimePicker.value = true
      },
      { entryTime.value = "" },
    )
  }

}
