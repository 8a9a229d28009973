package com.obrivel.narrenradaradmin.ui.screens.user.awaydates

import android.content.Context
import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Resolves the event's city off the main thread
internal suspend fun lookUpEventCity(latLng: LatLng, context: Context): String? =
    withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher, and the caller suspends until the lookup returns.
        getCityFromLatLng(latLng, context)
    }

// The locality of the first address the Geocoder finds; null without a match or on a failed lookup
@Suppress("DEPRECATION")
internal fun getCityFromLatLng(latLng: LatLng, context: Context): String? =
    try {
        Geocoder(context, Locale.getDefault())
            .getFromLocation(latLng.latitude, latLng.longitude, 1)
            ?.firstOrNull()
            ?.locality
    } catch (e: IOException) {
        null
    }
