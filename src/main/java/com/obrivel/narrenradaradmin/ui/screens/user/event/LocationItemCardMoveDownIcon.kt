/*
 * Draws the down arrow of a location card. Only its tint reacts to onMoveDown: green when a
 * handler is present, faded gray when null. It does no click handling of its own.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.obrivel.narrenradaradmin.ui.theme.green

class LocationItemCardMoveDownIcon(
    private val onMoveDown: (() -> Unit)?
) {

    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = "Move location down",
            tint = if (onMoveDown != null) green else Color.Gray.copy(alpha = 0.4f)
        )
    }
}
