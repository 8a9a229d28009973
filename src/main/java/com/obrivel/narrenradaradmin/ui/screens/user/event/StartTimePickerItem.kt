/*
 * Renders the start-time row of a lazy list through TimePickerSection, showing startTime with one
 * action that opens the start-time picker and one that clears the value.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.obrivel.narrenradaradmin.R

class StartTimePickerItem(
  private val startTime: MutableState<String>,
  private val currentTimePickerType: MutableState<String>,
  private val showStartTimePicker: MutableState<Boolean>,
) {

  @Composable
  fun LazyItemScope.Content() {
    TimePickerSection(
      stringResource(R.string.start_time),
      startTime.value,
      {
        // The "start" tag separates this request from the entry-time row, which raises the same
        // showStartTimePicker flag.
        currentTimePickerType.value = "start"
        showStartTimePicker.value = true
      },
      { startTime.value = "" },
    )
  }

}
