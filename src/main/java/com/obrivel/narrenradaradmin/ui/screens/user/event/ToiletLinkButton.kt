/*
 * Shows one icon button for a toilet's location link: with a link present a tap clears it,
 * otherwise a tap opens the location picker through the launcher the caller supplies. The picked
 * result is not read here; the caller's launcher callback receives it and decides how the toilet
 * gets its link.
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

@Composable
fun ToiletLinkButton(
    toilet: ToiletItem,
    onToiletChange: (ToiletItem) -> Unit,
    context: Context,
    locationPickerLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    // With a location set the button clears it, otherwise it opens the location picker
    if (toilet.link.isNotEmpty()) {
        // Link and both coordinates are reset together, so no stale position stays behind.
        IconButton(onClick = {
            onToiletChange(toilet.copy(link = "", latitude = 0.0, longitude = 0.0))
        }) {
            linkButtonIcon()
        }
    } else {
        // Only the launch happens here, so an empty link stays empty until the caller's result
        // handler calls onToiletChange.
        IconButton(onClick = {
            val intent = Intent(context, LocationPickerActivity::class.java)
            locationPickerLauncher.launch(intent)
        }) {
            locationButtonIcon()
        }
    }
}

/**
 * Close icon for the clear action, described through the remove_link string resource.
 */
@Composable
fun linkButtonIcon() {
    Icon(imageVector = Icons.Default.Close, contentDescription = stringResource(R.string.remove_link))
}

/**
 * Location icon, shown only while the toilet's link is empty.
 */
@Composable
fun locationButtonIcon() {
    Icon(imageVector = Icons.Default.LocationOn, contentDescription = stringResource(R.string.add_location_link))
}
