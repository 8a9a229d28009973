/*
 * Renders the row of a card that shows the chosen away date: a green calendar icon, a 12dp gap,
 * then either the formatted date or a grey placeholder prompt. The row only reads eventDate and
 * never writes it. Compose recomposes it whenever another holder of the same state changes the
 * value.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.awaydates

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

/**
 * As a ColumnScope extension, this can only be called inside a Column, such as a card's content
 * slot.
 */
@Composable
fun ColumnScope.AwayDateCardContent(eventDate: MutableState<Long?>) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The null contentDescription makes the icon decorative, so accessibility services rely on
        // the text beside it.
        Icon(
            imageVector = Icons.Default.DateRange,
            contentDescription = null,
            tint = green
        )

        Spacer(modifier = Modifier.width(12.dp))

        // Null means no date chosen yet and shows the placeholder string. Otherwise the epoch
        // millis (the picked day's UTC midnight) are formatted in UTC, e.g. 0 gives "01.01.1970".
        val dateText = eventDate.value?.let { millis ->
            val dateFormat = pickedDayFormat("dd.MM.yyyy")
            dateFormat.format(Date(millis))
        } ?: stringResource(R.string.select_event_date)

        // This uses the same null check as dateText, so grey always goes with the placeholder and
        // black with a real date.
        val textColor = if (eventDate.value != null) Color.Black else Color.Gray

        AppText(
            text = dateText,
            fontSize = 14.sp,
            color = textColor
        )
    }
}
