/*
 * Does the same for the return leg as the departure item does for its leg: it passes the return
 * states and the return_times title to TransportSection and maps each callback to a state write.
 * Adding or removing a bus time builds a new list instead of changing the old one. A removal index
 * must lie inside the current list, or removeAt throws.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.awaydates

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.obrivel.narrenradaradmin.R

@Composable
fun LazyItemScope.ReturnTransportItem(
    transportOptions: List<String>,
    returnType: MutableState<String>,
    isReturnDropdownExpanded: MutableState<Boolean>,
    returnTime: MutableState<Pair<Int, Int>?>,
    returnBusTimes: MutableState<List<Pair<Int, Int>>>,
    showReturnTimePicker: MutableState<Boolean>
) {
    TransportSection(
        title = stringResource(id = R.string.return_times),
        transportType = returnType.value,
        isDropdownExpanded = isReturnDropdownExpanded.value,
        onDropdownExpandedChange = { isReturnDropdownExpanded.value = it },
        onTransportTypeChange = {
            returnType.value = it
            if (it != "Shuttlebus" && it != "Bus") {
                // As for departure, only "Shuttlebus" and "Bus" keep the chosen time and bus
                // times, and any other type clears both.
                returnTime.value = null
                returnBusTimes.value = emptyList()
            }
        },
        time = returnTime.value,
        onShowTimePicker = { showReturnTimePicker.value = true },
        onClearTime = { returnTime.value = null },
        transportOptions = transportOptions,
        busTimes = returnBusTimes.value,
        onBusTimeAdded = { time ->
            returnBusTimes.value = returnBusTimes.value + time
        },
        onBusTimeRemoved = { index ->
            returnBusTimes.value = returnBusTimes.value.toMutableList().apply { removeAt(index) }
        }
    )
}
