/*
 * Renders a full-width, fixed-height Material 3 button with 24.dp rounded corners, a lightGreen
 * container and centered green label text in Fonts.fuga. Callers set the label, click action, text
 * size, line height and button height.
 */
package com.obrivel.narrenradaradmin.ui.components.button

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.theme.green
import com.obrivel.narrenradaradmin.ui.theme.lightGreen

/**
 * The caller's modifier is applied first, with fillMaxWidth and the height appended after it. The
 * shape, colors and letter spacing cannot be changed.
 */
@Composable
fun RoundedGreenButton(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 20.sp,
    lineHeight: TextUnit = TextUnit.Unspecified,
    height: Dp = 80.dp,
    onClick: () -> Unit
) {
    // Only containerColor is overridden, so all other button colors keep their ButtonDefaults
    // values.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth()
            .height(height),
        shape = RoundedCornerShape(24.dp),
        colors = ButtonDefaults.buttonColors(containerColor = lightGreen),
    ) {
        // With the default TextUnit.Unspecified, the line height comes from the text style in
        // effect.
        Text(
            text = text,
            color = green,
            fontSize = fontSize,
            fontWeight = FontWeight.Normal,
            fontFamily = Fonts.fuga,
            letterSpacing = 1.5.sp,
            textAlign = TextAlign.Center,
            lineHeight = lineHeight,
        )
    }
}
