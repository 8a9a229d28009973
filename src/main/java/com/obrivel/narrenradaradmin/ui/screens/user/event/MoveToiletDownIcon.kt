/*
 * Draws a down arrow that only reflects state: green when a move-down callback is supplied, faded
 * gray when it is null; it handles no clicks itself.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.obrivel.narrenradaradmin.ui.theme.green

@Composable
fun MoveToiletDownIcon(onMoveDown: (() -> Unit)?) {
    Icon(
        imageVector = Icons.Default.KeyboardArrowDown,
        contentDescription = "Move toilet down",
        tint = if (onMoveDown != null) green else Color.Gray.copy(alpha = 0.4f)
    )
}
