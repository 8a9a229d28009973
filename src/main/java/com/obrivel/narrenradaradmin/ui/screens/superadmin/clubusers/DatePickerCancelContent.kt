package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlin.jvm.functions.Function2

internal class DatePickerCancelContent(
  private val `$showDatePicker$delegate`: MutableState<Boolean>
) : Function2<Composer, Int, Unit> {
  @Composable
  override operator fun invoke(`$composer`: Composer, `$changed`: Int) {
    // Cancelling only hides the picker and leaves the stored date as it was.
    val onClick = remember { { `$showDatePicker$delegate`.value = false } }

    TextButton(onClick = onClick, content = `ComposableSingletons$CreateClubUserScreenKt`.lambda_6)
  }
}
