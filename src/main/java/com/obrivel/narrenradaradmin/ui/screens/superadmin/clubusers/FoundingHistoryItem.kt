/*
 * Shows a heading and a tall multiline text field inside a lazy list item so a club's founding
 * history can be entered. The caller owns the MutableState that holds the text. Each edit is
 * written straight into that state, and the field reads it back when it recomposes. The caller
 * reads the finished text from the same state.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.ui.components.textField.AppMultilineOutlinedTextField
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * Declared as an extension on LazyItemScope, so it can only be called inside an item block of a
 * lazy list.
 */
@Composable
fun LazyItemScope.FoundingHistoryItem(
    foundingHistoryState: MutableState<String>
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "GRÜNDUNGSGESCHICHTE",
            modifier = Modifier.fillMaxWidth(),
            color = green,
            fontSize = 22.sp,
            fontFamily = Fonts.fuga,
            fontWeight = FontWeight.Medium,
            letterSpacing = 1.5.sp
        )
        // The field keeps no state of its own. onValueChange stores each keystroke in
        // foundingHistoryState, and only the recomposition this triggers makes the typed text
        // appear. minHeight keeps the field 320 dp tall even when it is empty.
        AppMultilineOutlinedTextField(
            value = foundingHistoryState.value,
            onValueChange = { v -> foundingHistoryState.value = v },
            placeholder = "Gründungsgeschichte des Vereins (optional)",
            modifier = Modifier.fillMaxWidth(),
            keyboardType = KeyboardType.Text,
            label = "Gründungsgeschichte",
            textAlign = TextAlign.Start,
            minHeight = 320.dp,
        )
    }

}
