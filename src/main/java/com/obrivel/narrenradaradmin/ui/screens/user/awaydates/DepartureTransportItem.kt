/*
 * Connects the departure leg's caller-owned states to a TransportSection inside a lazy list item,
 * and turns each of its callbacks into a write on one of those states. The caller holds the
 * transport type, the dropdown flag, the single time, the bus time list and the time picker flag.
 * This item only reads their current values and replaces them on events.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.awaydates

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.obrivel.narrenradaradmin.R

@Composable
fun LazyItemScope.DepartureTransportItem(
    transportOptions: List<String>,
    departureType: MutableState<String>,
    isDepartureDropdownExpanded: MutableState<Boolean>,
    departureTime: MutableState<Pair<Int, Int>?>,
    departureBusTimes: MutableState<List<Pair<Int, Int>>>,
    showDepartureTimePicker: MutableState<Boolean>
) {
    TransportSection(
        title = stringResource(id = R.string.departure_times),
        transportType = departureType.value,
        isDropdownExpanded = isDepartureDropdownExpanded.value,
        onDropdownExpandedChange = { isDepartureDropdownExpanded.value = it },
        onTransportTypeChange = {
            departureType.value = it
            if (it != "Shuttlebus" && it != "Bus") {
                // Picking any type other than "Shuttlebus" or "Bus", say "Auto", clears both the
                // single time and the bus time list. Switching between those two types keeps them.
                departureTime.value = null
                departureBusTimes.value = emptyList()
            }
        },
        time = departureTime.value,
        onShowTimePicker = { showDepartureTimePicker.value = true },
        onClearTime = { departureTime.value = null },
        transportOptions = transportOptions,
        busTimes = departureBusTimes.value,
        onBusTimeAdded = { time ->
            departureBusTimes.value = departureBusTimes.value + time
        },
        onBusTimeRemoved = { index ->
            departureBusTimes.value = departureBusTimes.value.toMutableList().apply { removeAt(index) }
        }
    )
}
