package com.obrivel.narrenradaradmin.ui.screens.user.event

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable

/**
 * Launcher for LocationPickerActivity. onPicked gets the picked address and coordinates; a
 * cancelled pick calls nothing, and missing extras read as "" and 0.0.
 */
@Composable
fun rememberLocationPickerLauncher(
    onPicked: (address: String, latitude: Double, longitude: Double) -> Unit
): ManagedActivityResultLauncher<Intent, ActivityResult> =
    rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { data ->
                onPicked(
                    data.getStringExtra("selected_address") ?: "",
                    data.getDoubleExtra("selected_latitude", 0.0),
                    data.getDoubleExtra("selected_longitude", 0.0)
                )
            }
        }
    }

/** The map link stored for a picked place, in the same form as the club's location URL. */
fun mapLinkOf(latitude: Double, longitude: Double) = "https://maps.google.com/maps?q=$latitude,$longitude"
