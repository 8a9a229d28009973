/*
 * Lets the user search for an address, shows the place found and returns it to the calling
 * Activity on confirm. A search geocodes the query to coordinates. onLocationChanged stores them
 * and starts a reverse lookup for a readable address, and confirm becomes enabled once that
 * address is known. Both lookups go through geocode, which picks the asynchronous or the blocking
 * Geocoder form by platform version and delivers its result on the main thread. The chosen values
 * live in Compose state fields of the Activity, so the screen redraws when a lookup completes.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.location

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.button.GradientButton
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.theme.green
import java.util.Locale

/**
 * Picks a place by searching an address with the Geocoder. Confirm returns RESULT_OK with
 * selected_address, selected_latitude and selected_longitude; cancel returns RESULT_CANCELED.
 */
class LocationPickerActivity : ComponentActivity() {

    /**
     * Created on first use rather than when the Activity object is constructed. Locale.GERMANY
     * asks for results in German.
     */
    val geocoder by lazy { Geocoder(this, Locale.GERMANY) }

    /**
     * Compose state, so the screen redraws when it changes. Both coordinates stay null until a
     * search succeeds and are then set together.
     */
    private var selectedLatitude by mutableStateOf<Double?>(null)
    private var selectedLongitude by mutableStateOf<Double?>(null)

    // Null while the address of the chosen coordinates is still being looked up.
    private var selectedAddress by mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { LocationPickerContent(this)() }
    }

    /**
     * The coordinates handler arrives as a parameter and is passed on to every search started from
     * this screen.
     */
    @Composable
    fun LocationPickerScreen(onLocationChanged: (Double, Double) -> Unit, onCancel: () -> Unit) {
        // rememberSaveable keeps the typed query when the Activity is recreated, for example on
        // rotation.
        var query by rememberSaveable { mutableStateOf("") }

        Column(
            modifier = Modifier.fillMaxSize().padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            AppText(text = stringResource(R.string.select_location), fontSize = 22.sp, color = green, fontWeight = FontWeight.Medium)
            // The keyboard's search action and the trailing icon start the same search with the
            // current query.
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                label = { Text(stringResource(R.string.search_location)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { searchAddress(query, onLocationChanged) }),
                trailingIcon = {
                    IconButton(onClick = { searchAddress(query, onLocationChanged) }) {
                        Icon(Icons.Default.Search, contentDescription = stringResource(R.string.search_location))
                    }
                },
                modifier = Modifier.fillMaxWidth()
            )
            // Copied into locals so the null check smart-casts them; delegated state properties
            // cannot be smart-cast directly.
            val latitude = selectedLatitude
            val longitude = selectedLongitude
            if (latitude != null && longitude != null) {
                AppText(text = stringResource(R.string.selected_location), fontWeight = FontWeight.Medium)
                // While the reverse lookup runs, selectedAddress is null and the getting_address
                // text shows in its place.
                AppText(text = selectedAddress ?: stringResource(R.string.getting_address))
                // Locale.US fixes the decimal point, so 47.5 and 7.25 show as 47.500000, 7.250000
                // rather than with German commas.
                AppText(text = String.format(Locale.US, "%.6f, %.6f", latitude, longitude))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedButton(onClick = onCancel, modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.cancel), color = green)
                }
                // Confirm stays disabled until the reverse lookup for the current coordinates has
                // finished, whether it found an address or fell back to the coordinates.
                GradientButton(
                    text = stringResource(R.string.confirm),
                    onClick = { confirmLocation() },
                    enabled = selectedAddress != null,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }

    // The first address found for the query gives the coordinates.
    private fun searchAddress(query: String, onLocationChanged: (Double, Double) -> Unit) {
        // A blank query sends no request and shows no message.
        if (query.isBlank()) return
        // Asks for at most one match. A found address passes its coordinates on; no match or an
        // error shows a short Toast.
        geocode({ geocoder.getFromLocationName(query, 1, it) }, { geocoder.getFromLocationName(query, 1) }) { address ->
            if (address != null) onLocationChanged(address.latitude, address.longitude)
            else Toast.makeText(this, "Kein Ort gefunden", Toast.LENGTH_SHORT).show()
        }
    }

    /** Takes the chosen coordinates and looks up their address. */
    fun onLocationChanged(lat: Double, lng: Double) {
        // The coordinates are set first and the address is reset. That disables confirm and shows
        // the waiting text until the lookup below returns.
        selectedLatitude = lat
        selectedLongitude = lng
        selectedAddress = null
        // Without an address line, the coordinates themselves become the address, e.g. 48.123456,
        // 9.654321, so confirm can still be enabled.
        geocode({ geocoder.getFromLocation(lat, lng, 1, it) }, { geocoder.getFromLocation(lat, lng, 1) }) { address ->
            selectedAddress = address?.getAddressLine(0) ?: String.format(Locale.US, "%.6f, %.6f", lat, lng)
        }
    }

    fun onCancel() {
        // The result is set before finish so that the caller receives it.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun confirmLocation() {
        // Confirm is enabled only once selectedAddress is set, and that happens only in
        // onLocationChanged after both coordinates were stored. The 0.0 fallbacks just satisfy the
        // non-null extra types.
        setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra("selected_address", selectedAddress)
                .putExtra("selected_latitude", selectedLatitude ?: 0.0)
                .putExtra("selected_longitude", selectedLongitude ?: 0.0)
        )
        finish()
    }

    /**
     * Runs one Geocoder request off the main thread (the listener form from API 33, the blocking
     * form on a thread before) and hands the first address, or null, to onResult on the main
     * thread.
     */
    private fun geocode(
        withListener: (Geocoder.GeocodeListener) -> Unit,
        blocking: () -> List<Address>?,
        onResult: (Address?) -> Unit
    ) {
        // API level 33 added the listener overloads of getFromLocation and getFromLocationName.
        if (Build.VERSION.SDK_INT >= 33) {
            withListener(object : Geocoder.GeocodeListener {
                override fun onGeocode(addresses: MutableList<Address>) {
                    // The listener may be called off the main thread. onResult updates state and
                    // may show a Toast, so it is moved to the main thread. An empty list yields
                    // null.
                    runOnUiThread { onResult(addresses.firstOrNull()) }
                }

                override fun onError(errorMessage: String?) {
                    // A failure is passed on like "no result", as null.
                    runOnUiThread { onResult(null) }
                }
            })
        } else {
            // The blocking form must not run on the main thread, so each request gets a thread of
            // its own.
            Thread {
                // Exceptions from the Geocoder, such as an IOException when the service cannot be
                // reached, also turn into null.
                val address = try { blocking()?.firstOrNull() } catch (e: Exception) { null }
                runOnUiThread { onResult(address) }
            }.start()
        }
    }
}
