/*
 * Applies MaterialTheme with a fixed light colour scheme built from the app's greens.
 */
package com.obrivel.narrenradaradmin.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Colour roles not named here keep the lightColorScheme defaults.
 */
private val LightColorScheme = lightColorScheme(
    primary = green,
    secondary = Green,
    tertiary = gradientLightGreen,
    primaryContainer = lightGreen
)

@Composable
fun NarrenradaradminandroidTheme(
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = LightColorScheme,
        content = content
    )
}
