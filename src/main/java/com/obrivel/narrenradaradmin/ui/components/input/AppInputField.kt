/*
 * Wraps OutlinedTextField in the app's text style and green focus colours, leaving the value to
 * the caller.
 */
package com.obrivel.narrenradaradmin.ui.components.input

import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * A plain outlined input without label, for fields inside list rows.
 */
@Composable
fun AppInputField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    singleLine: Boolean = true,
    fontSize: TextUnit = 16.sp
) {
    // The field holds no state of its own. Each keystroke goes to onValueChange, and the shown
    // text changes only when the caller passes the new value back. Text is black Catamaran at the
    // given size; the cursor and focused border are green, and the unfocused border is gray.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        singleLine = singleLine,
        textStyle = TextStyle(color = Color.Black, fontSize = fontSize, fontFamily = Fonts.catamaran),
        colors = OutlinedTextFieldDefaults.colors(
            cursorColor = green,
            focusedBorderColor = green,
            unfocusedBorderColor = Color.Gray
        )
    )
}
