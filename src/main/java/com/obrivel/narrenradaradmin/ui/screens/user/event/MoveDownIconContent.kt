/*
 * Renders a down-arrow icon whose tint only signals whether moving down is possible: a null
 * onMoveDown greys it at 40% alpha, otherwise it uses the theme green. It registers no click
 * itself.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.obrivel.narrenradaradmin.ui.theme.green

class MoveDownIconContent(private val onMoveDown: (() -> Unit)?) {
    @Composable
    fun Content() {
        Icon(
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = "Move document down",
            tint = if (onMoveDown != null) green else Color.Gray.copy(alpha = 0.4f)
        )
    }
}
