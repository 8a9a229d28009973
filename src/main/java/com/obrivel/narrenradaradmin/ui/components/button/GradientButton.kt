/*
 * Wraps a Material button so that its look comes from modifiers rather than from the button's own
 * colours.
 */
package com.obrivel.narrenradaradmin.ui.components.button

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obrivel.narrenradaradmin.ui.theme.gradientLightGreen
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * The green gradient button of the forms. The gradient is drawn by the modifier behind a
 * transparent container, clipped to the button's rounded corners.
 */
@Composable
fun GradientButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // The caller's modifier comes first. Clip then precedes background so the gradient is cut to
    // the same 32 dp corners as the button shape; in the reverse order the gradient would be
    // painted with square corners. The empty contentPadding removes Material's default inner
    // padding, so the label is laid out across the full button.
    Button(
        onClick = onClick,
        modifier = modifier
            .clip(RoundedCornerShape(32.dp))
            .background(Brush.horizontalGradient(listOf(green, gradientLightGreen)))
            .height(52.dp),
        enabled = enabled,
        shape = RoundedCornerShape(32.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent
        ),
        contentPadding = PaddingValues(),
        content = {
            Text(text = text)
        }
    )
}
