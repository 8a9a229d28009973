/*
 * Gives Material Text the app's defaults: black 16 sp Catamaran, normal weight, aligned to the
 * start.
 */
package com.obrivel.narrenradaradmin.ui.components.text

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.ui.fonts.Fonts

/**
 * Every parameter is passed straight through to Text, so a call can override any one default while
 * the others keep the app's look.
 */
@Composable
fun AppText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight = FontWeight.Normal,
    textAlign: TextAlign = TextAlign.Start,
    color: Color = Color.Black,
    fontFamily: FontFamily = Fonts.catamaran
) {
    Text(
        text = text,
        modifier = modifier,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        color = color,
        fontFamily = fontFamily
    )
}
