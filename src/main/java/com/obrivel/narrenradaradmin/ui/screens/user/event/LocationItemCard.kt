/*
 * Builds the editable card for one entry of a locations list held by the caller. The card keeps no
 * state of its own. Each field edit, the picker result and the flyer pick build a changed copy of
 * the entry and pass it to the update callback, which is built from the whole list. Move and
 * remove callbacks are derived from the index and the list size, then passed to EventItemCard,
 * whose null handling disables or hides those buttons.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField

/**
 * The card of the location at index. Every edit goes out through onLocationsChange as a new list;
 * the first location cannot be removed while it is the only one, since the submit reads it.
 */
@Composable
internal fun LocationItemCard(
    index: Int,
    locations: List<LocationItem>,
    onLocationsChange: (List<LocationItem>) -> Unit,
    context: Context
) {
    // index must be a valid position in locations, or this throws.
    val location = locations[index]
    val onLocationChange = LocationsSectionUpdate(locations, index, onLocationsChange)
    // Example with three locations: index 0 gets no up action, index 2 (the lastIndex) gets no
    // down action, and index 1 gets both. With a single location, both are null.
    val onMoveUp = if (index > 0) MoveLocationUpAction(locations, index, onLocationsChange) else null
    val onMoveDown =
        if (index < locations.lastIndex) MoveLocationDownAction(locations, index, onLocationsChange) else null
    // The picked place sets address, link and coordinates together, which the remove-link button
    // resets together.
    val locationPickerLauncher = rememberLocationPickerLauncher { address, latitude, longitude ->
        onLocationChange(
            location.copy(
                address = address,
                link = mapLinkOf(latitude, longitude),
                latitude = latitude,
                longitude = longitude
            )
        )
    }
    // A cancelled pick returns a null uri, and the entry is left unchanged.
    val flyerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { onLocationChange(location.copy(flyer = it)) }
    }

    // The title shows a 1-based number, so index 0 reads as location 1.
    EventItemCard(
        onMoveUp = onMoveUp,
        onMoveDown = onMoveDown,
        moveUpIcon = { LocationItemCardMoveUpIcon(onMoveUp)() },
        moveDownIcon = { LocationItemCardMoveDownIcon(onMoveDown)() },
        onRemove = if (locations.size > 1) RemoveLocationAction(onLocationsChange, locations, index) else null,
        removeDescription = "Ort entfernen",
        title = { EventItemCardTitle("Ort ${index + 1}") }
    ) {
        // Each field copies location with only one property changed, so edits already made to the
        // entry's other fields are kept.
        AppOutlinedTextField(
            value = location.name,
            onValueChange = { onLocationChange(location.copy(name = it)) },
            label = stringResource(R.string.location_name),
            imeAction = ImeAction.Next
        )
        AppOutlinedTextField(
            value = location.address,
            onValueChange = { onLocationChange(location.copy(address = it)) },
            label = stringResource(R.string.address),
            imeAction = ImeAction.Next
        )
        AppOutlinedTextField(
            value = location.hin,
            onValueChange = { onLocationChange(location.copy(hin = it)) },
            label = "Hinweis",
            imeAction = ImeAction.Next
        )
        // The link is only set through the picker, so the field is read-only.
        AppOutlinedTextField(
            value = location.link,
            onValueChange = {},
            label = stringResource(R.string.location_link),
            readOnly = true,
            trailingIcon = {
                LocationItemCardLinkButtons(location, onLocationChange, context, locationPickerLauncher)()
            }
        )
        AppOutlinedTextField(
            value = location.kuenstler,
            onValueChange = { onLocationChange(location.copy(kuenstler = it)) },
            label = "Künstler",
            imeAction = ImeAction.Next
        )
        // Only image types are offered for the flyer.
        EventItemFileCard(onClick = { flyerLauncher.launch("image/*") }) {
            // The flag is true when either a new flyer or a stored flyer URL exists, the same rule
            // FileUploadSection uses for hasFile.
            with(LocationItemCardContent(location.flyer != null || location.existingFlyerUrl != null, location, onLocationChange)) {
                invoke()
            }
        }
    }
}
