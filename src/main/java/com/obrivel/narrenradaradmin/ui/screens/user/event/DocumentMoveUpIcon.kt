/*
 * Draws an up-arrow icon whose tint signals whether moving the document up is possible: green when
 * an onMoveUp handler is present, faded gray otherwise.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.obrivel.narrenradaradmin.ui.theme.green

class DocumentMoveUpIcon(
  private val onMoveUp: (() -> Unit)?,
) {

  @Composable
  fun Content() {
    Icon(
      Icons.Default.KeyboardArrowUp,
      "Move document up",
      tint = if (onMoveUp != null) green else Color.Gray.copy(alpha = 0.4f),
    )
  }

}
