package com.obrivel.narrenradaradmin.ui.screens.user.event

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * The white card of one entry in an event list: a header row of title, move-up, move-down and
 * remove buttons, then the body. A null move callback disables its button; a null onRemove hides
 * the remove button.
 */
@Composable
internal fun EventItemCard(
    onMoveUp: (() -> Unit)?,
    onMoveDown: (() -> Unit)?,
    moveUpIcon: @Composable () -> Unit,
    moveDownIcon: @Composable () -> Unit,
    onRemove: (() -> Unit)?,
    removeDescription: String,
    title: @Composable RowScope.() -> Unit,
    body: @Composable ColumnScope.() -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                title()
                IconButton(onClick = { onMoveUp?.invoke() }, enabled = onMoveUp != null) {
                    moveUpIcon()
                }
                IconButton(onClick = { onMoveDown?.invoke() }, enabled = onMoveDown != null) {
                    moveDownIcon()
                }
                if (onRemove != null) {
                    IconButton(onClick = onRemove) {
                        Icon(imageVector = Icons.Default.Delete, contentDescription = removeDescription)
                    }
                }
            }
            body()
        }
    }
}

/** The bold green title taking the free width of an EventItemCard header. */
@Composable
internal fun RowScope.EventItemCardTitle(text: String) {
    AppText(
        text = text,
        modifier = Modifier.weight(1f),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        color = green
    )
}

/** The grey card holding an entry's file row in an EventItemCard body; tapping it calls onClick. */
@Composable
internal fun EventItemFileCard(onClick: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF5F5F5)),
        content = content
    )
}
