package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlin.jvm.functions.Function2

internal class DatePickerConfirmContent
  (
  private val `$standDate$delegate`: MutableState<Long>,
  private val `$datePickerState`: DatePickerState,
  private val `$showDatePicker$delegate`: MutableState<Boolean>
) : Function2<Composer, Int, Unit> {
  @Composable
  override operator fun invoke(`$composer`: Composer, `$changed`: Int) {
    // Keyed on the two objects it reads, so a new date state yields a fresh click handler.
    val onClick = remember(`$standDate$delegate`, `$datePickerState`) {
      {
        // With no day selected, confirming stores the current time in epoch milliseconds.
        `$standDate$delegate`.value = `$datePickerState`.selectedDateMillis ?: System.currentTimeMillis()
        // The picker closes only after the date is written.
        `$showDatePicker$delegate`.value = false
      }
    }

    TextButton(onClick = onClick, content = `ComposableSingletons$CreateClubUserScreenKt`.lambda_5)
  }
}
