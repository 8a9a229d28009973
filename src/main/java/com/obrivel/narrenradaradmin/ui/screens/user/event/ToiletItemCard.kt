/*
 * Builds the editable card for one toilet entry in a list the caller owns, in the same way as the
 * location card. Every text field, the map picker result and the file pick create a changed copy
 * of the entry. Move and remove go through callbacks built from the index and the list.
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
 * The card of the toilet at index. Every edit goes out through onToiletsChange as a new list.
 */
@Composable
internal fun ToiletItemCard(
    index: Int,
    toilets: List<ToiletItem>,
    onToiletsChange: (List<ToiletItem>) -> Unit,
    context: Context
) {
    // index must be a valid position in toilets, or this throws.
    val toilet = toilets[index]
    val onToiletChange = UpdateToiletAt(toilets, index, onToiletsChange)
    // The first toilet gets no up action and the last gets no down action, which disables those
    // buttons.
    val onMoveUp = if (index > 0) MoveToiletUp(toilets, index, onToiletsChange) else null
    val onMoveDown = if (index < toilets.lastIndex) MoveToiletDown(toilets, index, onToiletsChange) else null
    // A picked place replaces address, link and coordinates in a single copy, with the link built
    // by mapLinkOf from the returned coordinates.
    val locationPickerLauncher = rememberLocationPickerLauncher { address, latitude, longitude ->
        onToiletChange(
            toilet.copy(
                address = address,
                link = mapLinkOf(latitude, longitude),
                latitude = latitude,
                longitude = longitude
            )
        )
    }
    // A cancelled pick yields null and changes nothing.
    val fileLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { onToiletChange(toilet.copy(file = it)) }
    }

    // Unlike the location card, onRemove has no size check here, so whether the remove button
    // shows depends only on what RemoveToiletAt returns.
    EventItemCard(
        onMoveUp = onMoveUp,
        onMoveDown = onMoveDown,
        moveUpIcon = { MoveToiletUpIcon(onMoveUp) },
        moveDownIcon = { MoveToiletDownIcon(onMoveDown) },
        onRemove = RemoveToiletAt(onToiletsChange, toilets, index),
        removeDescription = "Toilette entfernen",
        title = { EventItemCardTitle("Toilette ${index + 1}") }
    ) {
        AppOutlinedTextField(
            value = toilet.art,
            onValueChange = { onToiletChange(toilet.copy(art = it)) },
            label = "Art der Toilette",
            imeAction = ImeAction.Next
        )
        AppOutlinedTextField(
            value = toilet.hin,
            onValueChange = { onToiletChange(toilet.copy(hin = it)) },
            label = "Hinweis",
            imeAction = ImeAction.Next
        )
        AppOutlinedTextField(
            value = toilet.address,
            onValueChange = { onToiletChange(toilet.copy(address = it)) },
            label = stringResource(R.string.address),
            imeAction = ImeAction.Next
        )
        // The link is only set through the picker, so the field is read-only.
        AppOutlinedTextField(
            value = toilet.link,
            onValueChange = {},
            label = stringResource(R.string.location_link),
            readOnly = true,
            trailingIcon = {
                ToiletLinkButton(toilet, onToiletChange, context, locationPickerLauncher)
            }
        )
        // Any file type is accepted, unlike the image-only flyer pick of the location card.
        EventItemFileCard(onClick = { fileLauncher.launch("*/*") }) {
            // The flag is true when either a new file or a stored file URL is set.
            with(ToiletItemCardContent(toilet.file != null || toilet.existingFileUrl != null, toilet, onToiletChange)) {
                invoke()
            }
        }
    }
}
