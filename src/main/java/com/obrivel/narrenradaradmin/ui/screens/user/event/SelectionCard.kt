/*
 * Provides the shared clickable grey card that the form sections fill with a row of icon, text and
 * an optional clear button.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The grey full-width card of the forms: tapping it calls onClick (opening a picker or menu),
 * and content fills its padded row.
 */
@Composable
internal fun SelectionCard(onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    // Uses the same grey as EventItemFileCard, but adds a 2 dp elevation and puts content into a
    // padded Row instead of the card's own column.
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF5F5F5)),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // Full width and vertical centring let a child with weight(1f) push a trailing clear
        // button to the end, as the sections do.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            content = content
        )
    }
}
