package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function3

/**
 * The selection lives in the shared state object, which the confirm action reads when the dialog
 * closes.
 */
internal class DatePickerContent(private val `$datePickerState`: DatePickerState) : Function3<ColumnScope, Composer, Int, Unit> {
  @Composable
  override operator fun invoke(`$this$ColumnScope`: ColumnScope, `$composer`: Composer, `$changed`: Int) {
    DatePicker(state = `$datePickerState`)
  }
}
