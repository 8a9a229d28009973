/*
 * Draws one row inside a card's column: a green calendar icon, a 12dp gap, then text showing
 * either the formatted event date or a prompt string. It only reads the shared MutableState<Long?>
 * and never writes it. Because it reads .value during composition, any change to that state
 * recomposes the row and switches both the text and its color.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.theme.green
import com.obrivel.narrenradaradmin.ui.utils.pickedDayFormat
import java.util.Date

@Composable
internal fun ColumnScope.DateCardContent(eventDate: MutableState<Long?>) {
    // The row fills the card's width with 16dp padding on every side, and its children are
    // vertically centred and packed from the start.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A null contentDescription makes accessibility services skip the icon, which leaves the
        // meaning to the text beside it.
        Icon(
            imageVector = Icons.Default.DateRange,
            contentDescription = null,
            tint = green
        )
        Spacer(modifier = Modifier.width(12.dp))
        // A null timestamp shows the gray placeholder. Otherwise the epoch milliseconds (the
        // picked day's UTC midnight) are formatted in UTC, so 0 shows as 01.01.1970 everywhere.
        AppText(
            text = eventDate.value?.let { timestamp ->
                val formatter =
                    pickedDayFormat("dd.MM.yyyy")
                // Date wraps the raw epoch milliseconds, and a new formatter is built on every
                // recomposition while a value is set.
                formatter.format(Date(timestamp))
            } ?: stringResource(R.string.select_event_date),
            fontSize = 14.sp,
            color = if (eventDate.value != null) Color.Black else Color.Gray
        )
    }
}
