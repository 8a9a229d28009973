/*
 * Draws an up arrow that only reflects state: green when a move-up callback is supplied, faded
 * gray when it is null; it handles no clicks.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.obrivel.narrenradaradmin.ui.theme.green

@Composable
fun MoveToiletUpIcon(onMoveUp: (() -> Unit)?) {
    Icon(
        imageVector = Icons.Default.KeyboardArrowUp,
        contentDescription = "Move toilet up",
        tint = if (onMoveUp != null) green else Color.Gray.copy(alpha = 0.4f)
    )
}
