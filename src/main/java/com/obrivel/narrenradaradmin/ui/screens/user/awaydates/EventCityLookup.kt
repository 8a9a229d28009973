package com.obrivel.narrenradaradmin.ui.screens.user.awaydates

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Resolves the event's city off the main thread
internal suspend fun lookUpEventCity(latLng: LatLng, context: Context): String? =
    withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher, and the caller suspends until the lookup returns.
        getCityFromLatLng(latLng, context)
    }
