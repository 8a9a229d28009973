/*
 * Renders the activity's location picker screen when invoked as a composable, passing each
 * coordinate change and each cancel back to that same activity.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.location

import androidx.compose.runtime.Composable

class LocationPickerContent(private val activity: LocationPickerActivity) {

    @Composable
    operator fun invoke() {
        activity.LocationPickerScreen(
            onLocationChanged = { lat, lng -> activity.onLocationChanged(lat, lng) },
            onCancel = { activity.onCancel() }
        )
    }
}
