/*
 * Shows the single action button of a location card: it either removes the location link or opens
 * the place picker. An empty link selects the picker button. Launching goes through the caller's
 * locationPickerLauncher, so the picked place is handled wherever that launcher was registered,
 * not in this class.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.screens.superadmin.location.LocationPickerActivity

class LocationItemCardLinkButtons(
    private val location: LocationItem,
    private val onLocationChange: (LocationItem) -> Unit,
    private val context: Context,
    private val locationPickerLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    @Composable
    operator fun invoke() {
        // Any non-empty link counts as set, including one made only of spaces.
        if (location.link.isNotEmpty()) {
            // Afterwards the link is empty, so the next composition shows the picker button again.
            IconButton(
                // Removing the link also resets the picked place and its coordinates
                onClick = {
                    onLocationChange(
                        location.copy(link = "", address = "", latitude = 0.0, longitude = 0.0)
                    )
                }
            ) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = stringResource(R.string.remove_link)
                )
            }
        } else {
            // Only a plain Intent for LocationPickerActivity is built here, with no extras, so the
            // picker gets nothing about the current location.
            IconButton(
                onClick = {
                    val intent = Intent(context, LocationPickerActivity::class.java)
                    locationPickerLauncher.launch(intent)
                }
            ) {
                Icon(
                    imageVector = Icons.Default.LocationOn,
                    contentDescription = stringResource(R.string.add_location_link)
                )
            }
        }
    }
}
