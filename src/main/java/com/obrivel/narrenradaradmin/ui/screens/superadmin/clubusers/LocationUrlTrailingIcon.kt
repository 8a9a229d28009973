/*
 * Draws the trailing icon for a location URL field, which clears the URL when there is one and
 * otherwise opens a map picker. It keeps no state of its own. Both the text state and the activity
 * launcher come from the caller.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Map
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.obrivel.narrenradaradmin.ui.screens.superadmin.location.LocationPickerActivity

class LocationUrlTrailingIcon(
    private val locationUrl: MutableState<String>,
    private val context: Context,
    private val locationLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    @Composable
    fun Content() {
        // Reading the state here makes the icon recompose when the state changes. Any non-empty
        // string, even only spaces, shows the clear button.
        if (locationUrl.value.isNotEmpty()) {
            IconButton(onClick = {
                locationUrl.value = ""
            }) {
                Icon(Icons.Default.Clear, contentDescription = "Clear")
            }
        } else {
            // The launcher only starts LocationPickerActivity; the ActivityResult goes to the
            // callback the launcher was registered with.
            IconButton(onClick = {
                locationLauncher.launch(Intent(context, LocationPickerActivity::class.java))
            }) {
                Icon(Icons.Default.Map, contentDescription = "Open Map")
            }
        }
    }
}
