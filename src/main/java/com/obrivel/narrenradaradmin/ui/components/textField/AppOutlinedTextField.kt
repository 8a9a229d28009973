/*
 * Two Compose wrappers around Material3 OutlinedTextField that share one look: black text in a
 * chosen font, a 16dp rounded shape, transparent containers and a green cursor. The single-line
 * variant adds a password mode, where one remembered visibility flag drives both the masking
 * transformation and the toggle icon. The multiline variant keeps its own remembered focus flag,
 * which sets the border color and is forwarded to an optional caller callback. Neither stores the
 * text itself: the caller owns value and must feed back what onValueChange delivers, or typing
 * shows no effect.
 */
package com.obrivel.narrenradaradmin.ui.components.textField

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.TextUnit
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * Default maxLines is derived from singleLine, so passing singleLine = false without maxLines
 * gives Int.MAX_VALUE, while the default true gives 1.
 */
@Composable
fun AppOutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String = "",
    isPassword: Boolean = false,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Done,
    singleLine: Boolean = true,
    minLines: Int = 1,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    fontWeight: FontWeight = FontWeight.Medium,
    fontFamily: FontFamily = Fonts.catamaran,
    unfocusedBorderColor: Color = Color.Gray,
    fontSize: TextUnit = 16.sp,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    textAlign: TextAlign = TextAlign.Start,
    trailingIcon: @Composable (() -> Unit)? = null
) {
    // Starts false so a password field is masked on first display; remember keeps the flag across
    // recompositions of this call site only.
    var passwordVisible by remember { mutableStateOf(false) }

    val commonTextStyle = TextStyle(
        color = Color.Black,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        textAlign = textAlign
    )

    // fillMaxWidth is chained after the caller's modifier, so every field fills the width left to
    // it and callers cannot opt out.
    val textFieldModifier = modifier.fillMaxWidth()
    val shape = RoundedCornerShape(16.dp)
    // A password field always gets KeyboardType.Password, ignoring the keyboardType argument.
    val keyboardOptions = KeyboardOptions(
        keyboardType = if (isPassword) KeyboardType.Password else keyboardType,
        imeAction = imeAction
    )
    // Masking needs both conditions: non-password fields are never transformed, and password
    // fields show plain text only after the toggle is pressed.
    val visualTransformation = if (isPassword && !passwordVisible) {
        PasswordVisualTransformation()
    } else {
        VisualTransformation.None
    }

    // Flipping passwordVisible triggers recomposition, which swaps the icon drawable, its
    // description and the visual transformation together.
    val passwordToggleIcon = @Composable {
            IconButton(onClick = { passwordVisible = !passwordVisible }) {
                Icon(
                    painter = painterResource(id = if (passwordVisible) R.drawable.password_off else R.drawable.password_on),
                    contentDescription = if (passwordVisible) "Hide password" else "Show password",
                    modifier = Modifier.size(20.dp)
                )
            }
        }

    // Kombiniere den übergebenen trailingIcon mit dem Password-Toggle
    val combinedTrailingIcon: (@Composable () -> Unit)? = when {
        // A caller-supplied icon replaces the toggle entirely rather than being shown beside it,
        // so a password field given a trailingIcon has no way to reveal its text.
        trailingIcon != null -> trailingIcon
        isPassword -> passwordToggleIcon
        else -> null
    }

    // The indicator is green while focused and falls back to unfocusedBorderColor otherwise.
    val textFieldColors = TextFieldDefaults.colors(
        focusedContainerColor = Color.Transparent,
        unfocusedContainerColor = Color.Transparent,
        cursorColor = green,
        focusedIndicatorColor = green,
        unfocusedIndicatorColor = unfocusedBorderColor
    )

    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = textFieldModifier,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = commonTextStyle,
        label = {
            Text(
                text = label,
                modifier = Modifier.fillMaxWidth(),  // ✨ Füllt volle Breite
                color = Color.Black,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = fontFamily,
                textAlign = textAlign,
                lineHeight = 18.sp
            )
        },
        placeholder = {
            if (placeholder.isNotEmpty()) {
                // The placeholder slot is always passed, but nothing is drawn when placeholder is
                // empty, which is the default.
                Text(
                    text = placeholder,
                    color = Color.Gray,
                    fontSize = fontSize,
                    fontWeight = FontWeight.Normal,
                    fontFamily = fontFamily
                )
            }
        },
        trailingIcon = combinedTrailingIcon,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        shape = shape,
        colors = textFieldColors
    )
}

/**
 * Always multiline and editable, with no password handling and no trailing icon; border color
 * follows a focus flag kept here rather than the field's own focus styling.
 */
@Composable
fun AppMultilineOutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String = "",
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Default,
    fontWeight: FontWeight = FontWeight.Medium,
    fontFamily: FontFamily = Fonts.catamaran,
    unfocusedBorderColor: Color = Color.Gray,
    fontSize: TextUnit = 16.sp,
    enabled: Boolean = true,
    textAlign: TextAlign = TextAlign.Start,
    minHeight: Dp = 200.dp, // Mindesthöhe für mehrzeilige Felder
    minLines: Int = 8, // Mindestanzahl Zeilen
    onFocusChanged: ((Boolean) -> Unit)? = null // Callback für Focus-Änderungen
) {
    // Interner State für Focus
    var isFocused by remember { mutableStateOf(false) }
    
    // Dynamische Border-Farbe basierend auf Focus
    val borderColor = if (isFocused) green else unfocusedBorderColor
    val commonTextStyle = TextStyle(
        color = Color.Black,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        textAlign = textAlign
    )

    // height sets an exact height of minHeight, 200.dp by default, not a lower bound, so the field
    // does not grow with its content.
    val textFieldModifier = modifier
        .fillMaxWidth()
        .height(minHeight)
        .onFocusChanged { focusState ->
            isFocused = focusState.isFocused
            // Runs after the internal flag is updated, so the caller sees the same focus value
            // that the border color is using.
            onFocusChanged?.invoke(focusState.isFocused)
        }

    val shape = RoundedCornerShape(16.dp)
    val keyboardOptions = KeyboardOptions(
        keyboardType = keyboardType,
        imeAction = imeAction
    )

    // Both indicator colors get the same borderColor, so the choice between green and
    // unfocusedBorderColor is made by isFocused above and not by the text field.
    val textFieldColors = TextFieldDefaults.colors(
        focusedContainerColor = Color.Transparent,
        unfocusedContainerColor = Color.Transparent,
        cursorColor = green,
        focusedIndicatorColor = borderColor,
        unfocusedIndicatorColor = borderColor
    )

    // readOnly, singleLine and maxLines are fixed here; only minLines, default 8, can be adjusted
    // by the caller.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = textFieldModifier,
        enabled = enabled,
        readOnly = false,
        textStyle = commonTextStyle,
        label = {
            Text(
                text = label,
                modifier = Modifier.fillMaxWidth(),
                color = Color.Black,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = fontFamily,
                textAlign = textAlign,
                lineHeight = 18.sp
            )
        },
        placeholder = {
            if (placeholder.isNotEmpty()) {
                // As in the single-line field, an empty placeholder leaves the slot blank.
                Text(
                    text = placeholder,
                    color = Color.Gray,
                    fontSize = fontSize,
                    fontWeight = FontWeight.Normal,
                    fontFamily = fontFamily
                )
            }
        },
        keyboardOptions = keyboardOptions,
        singleLine = false,
        maxLines = Int.MAX_VALUE,
        minLines = minLines,
        shape = shape,
        colors = textFieldColors
    )
}
