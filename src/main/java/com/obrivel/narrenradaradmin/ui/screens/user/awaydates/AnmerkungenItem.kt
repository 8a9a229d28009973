/*
 * Renders a notes field inside a lazy list item: an 8 dp spacer, then a full-width, multi-line
 * text field 120 dp tall. The caller owns the anmerkungen state, so the text outlives
 * recomposition, and this item only reads it and writes it back.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.awaydates

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField

@Composable
fun LazyItemScope.AnmerkungenItem(anmerkungen: MutableState<String>) {
    Spacer(modifier = Modifier.height(8.dp))
    // Each edit replaces the state value with the full new text.
    AppOutlinedTextField(
        value = anmerkungen.value,
        onValueChange = { anmerkungen.value = it },
        label = "Anmerkungen",
        placeholder = "Anmerkungen",
        singleLine = false,
        modifier = Modifier.fillMaxWidth().height(120.dp),
        imeAction = ImeAction.Default
    )
}
