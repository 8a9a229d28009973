/*
 * Renders one transport leg of an away date from values the caller owns: a heading, a dropdown for
 * the transport type and, depending on that type, a time card and a list of bus times. Data flows
 * one way. The composable reads its parameters and reports every click through a callback, so
 * nothing changes on screen until the caller feeds back the new value. The dropdown, the single
 * time and the bus list interact only through those callbacks, and formatAwayTime renders every
 * time in the same zero-padded way.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.awaydates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import com.obrivel.narrenradaradmin.ui.screens.user.event.SelectionCard
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * One leg of the trip: the transport type from a dropdown, then for "Shuttlebus" one time and for
 * "Bus" a list of times. A Bus time is first picked into the single time and then added to the
 * list, which clears the single time again. All state belongs to the caller.
 */
@Composable
fun TransportSection(
    title: String,
    transportType: String,
    isDropdownExpanded: Boolean,
    onDropdownExpandedChange: (Boolean) -> Unit,
    onTransportTypeChange: (String) -> Unit,
    time: Pair<Int, Int>?,
    onShowTimePicker: () -> Unit,
    onClearTime: () -> Unit,
    transportOptions: List<String>,
    busTimes: List<Pair<Int, Int>>,
    onBusTimeAdded: (Pair<Int, Int>) -> Unit,
    onBusTimeRemoved: (Int) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        AppText(
            text = title.uppercase(),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = Fonts.fuga,
            color = green
        )
        Spacer(modifier = Modifier.height(8.dp))

        // Transport type
        Box {
            // Clicking the card only asks the caller to open the menu; the menu appears once
            // isDropdownExpanded comes back true.
            SelectionCard(onClick = { onDropdownExpandedChange(true) }) {
                AppText(text = transportType, modifier = Modifier.weight(1f), fontSize = 16.sp)
                Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = null,
                    tint = Color.Gray
                )
            }
            // A tap outside the menu or the back gesture reports false, so the caller closes the
            // menu the same way as after a choice.
            DropdownMenu(
                expanded = isDropdownExpanded,
                onDismissRequest = { onDropdownExpandedChange(false) }
            ) {
                // Options appear in list order. The chosen string becomes transportType, and the
                // checks below compare it with the exact literals "Shuttlebus" and "Bus", so an
                // option spelled differently shows no time controls.
                transportOptions.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(option) },
                        onClick = {
                            onTransportTypeChange(option)
                            onDropdownExpandedChange(false)
                        }
                    )
                }
            }
        }

        // For any other type the time controls are hidden, but time and busTimes are not cleared
        // here; they stay with the caller as they were.
        if (transportType == "Shuttlebus" || transportType == "Bus") {
            Spacer(modifier = Modifier.height(8.dp))
            SelectionCard(onClick = onShowTimePicker) {
                Icon(imageVector = Icons.Default.AccessTime, contentDescription = null, tint = green)
                Spacer(modifier = Modifier.width(12.dp))
                // With no time the card shows the select_time text in gray; a picked (18, 0) shows
                // "18:00" in black.
                AppText(
                    text = time?.let { formatAwayTime(it) } ?: stringResource(R.string.select_time),
                    modifier = Modifier.weight(1f),
                    fontSize = 14.sp,
                    color = if (time != null) Color.Black else Color.Gray
                )
                if (time != null) {
                    IconButton(onClick = onClearTime, modifier = Modifier.size(24.dp)) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "Uhrzeit entfernen",
                            tint = Color.Gray
                        )
                    }
                }
            }
        }

        if (transportType == "Bus") {
            // Each row's remove button reports its position in busTimes as rendered now. Nothing
            // here stops the same time from being added twice, and each copy gets its own row and
            // index.
            busTimes.forEachIndexed { index, busTime ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AppText(text = formatAwayTime(busTime), modifier = Modifier.weight(1f), fontSize = 16.sp)
                    IconButton(onClick = { onBusTimeRemoved(index) }) {
                        Icon(
                            imageVector = Icons.Default.Delete,
                            contentDescription = "${formatAwayTime(busTime)} entfernen",
                            tint = Color.Gray
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The button is enabled only while a time is picked. Adding hands that time to
            // onBusTimeAdded first and then calls onClearTime, so each added time resets the card
            // to the placeholder and the next one has to be picked again.
            OutlinedButton(
                onClick = {
                    time?.let {
                        onBusTimeAdded(it)
                        onClearTime()
                    }
                },
                enabled = time != null,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Uhrzeit hinzufügen")
            }
        }
    }
}

// (9, 5) becomes "09:05", the form in which saveAwayDates stores times
internal fun formatAwayTime(time: Pair<Int, Int>): String = "%02d:%02d".format(time.first, time.second)
