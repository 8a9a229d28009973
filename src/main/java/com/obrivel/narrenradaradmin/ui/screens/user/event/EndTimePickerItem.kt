/*
 * Renders the end-time row of a lazy list through TimePickerSection, showing the shared endTime
 * value with one action that opens the end-time picker and one that clears the time.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.obrivel.narrenradaradmin.R

class EndTimePickerItem(
  private val endTime: MutableState<String>,
  private val currentTimePickerType: MutableState<String>,
  private val showEndTimePicker: MutableState<Boolean>,
) {

  @Composable
  fun LazyItemScope.Content() {
    TimePickerSection(
      stringResource(R.string.end_time),
      endTime.value,
      {
        // Tags the request as "end" in the shared currentTimePickerType so it can be told apart
        // from the other time rows using that state.
        currentTimePickerType.value = "end"
        showEndTimePicker.value = true
      },
      { endTime.value = "" },
    )
  }

}
