/*
 * Builds the event-date field for one lazy list item: an upper-cased green label, an 8dp gap, then
 * a rounded light-gray card that hosts DateCardContent. A tap anywhere on the card sets
 * showDatePicker to true. This composable never reads that flag and never writes eventDate, so
 * showing a picker and storing the chosen day into eventDate depend on the caller observing the
 * same two state objects. eventDate passes straight through to the card row for display only.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.theme.green

@Composable
internal fun LazyItemScope.DateSection(
    showDatePicker: MutableState<Boolean>,
    eventDate: MutableState<Long?>
) {
    // The column has no size modifier, so it wraps its content; the label and card use
    // fillMaxWidth to stretch to the item's maximum width.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Label section
        val label = stringResource(id = R.string.event_date).uppercase()
        // Kotlin's uppercase() applies locale-independent (Locale.ROOT) rules, so the label does
        // not change with the device language's casing rules.
        AppText(
            text = label,
            fontFamily = Fonts.fuga,
            fontWeight = FontWeight.Medium,
            fontSize = 15.sp,
            modifier = Modifier.fillMaxWidth(),
            color = green
        )
        Spacer(modifier = Modifier.height(8.dp))

        // Clickable card section
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { showDatePicker.value = true },
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(0xFFF5F5F5)
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            // DateCardContent is declared as a ColumnScope extension, and the Card content lambda
            // provides a ColumnScope receiver, which is why the call compiles here.
            DateCardContent(eventDate)
        }
    }
}
