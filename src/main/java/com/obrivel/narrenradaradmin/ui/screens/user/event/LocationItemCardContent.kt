/*
 * Draws the flyer row of a location card: an icon, a status label and, when hasFlyer is true, a
 * button that clears the flyer. The row is an extension on ColumnScope, so it has to be invoked
 * inside a Column's content. It never changes location itself; every edit goes out through
 * onLocationChange as a copy of the item.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.theme.green

class LocationItemCardContent(
    private val hasFlyer: Boolean,
    private val location: LocationItem,
    private val onLocationChange: (LocationItem) -> Unit
) {

    /**
     * Because this is a ColumnScope extension, the Modifier.weight call inside the Row resolves
     * against the Row's own scope and sizes the label horizontally.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The icon depends only on hasFlyer, while the label below reads the flyer fields of
            // location, so the caller decides which icon shows.
            Image(
                painter = painterResource(
                    id = if (hasFlyer) R.drawable.attached_file else R.drawable.cloud_upload
                ),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                colorFilter = ColorFilter.tint(green)
            )
            Spacer(modifier = Modifier.width(8.dp))
            AppText(
                text = when {
                    // A newly picked flyer takes priority: if flyer and existingFlyerUrl are both
                    // set, the label reads new_flyer_selected, and only a null flyer with a URL
                    // shows flyer_selected.
                    location.flyer != null -> stringResource(R.string.new_flyer_selected)
                    location.existingFlyerUrl != null -> stringResource(R.string.flyer_selected)
                    else -> stringResource(R.string.select_flyer)
                },
                modifier = Modifier.weight(1f),
                fontSize = 14.sp
            )
            if (hasFlyer) {
                // Clearing nulls both flyer and existingFlyerUrl, so on the next composition the
                // label falls back to select_flyer.
                IconButton(
                    onClick = { onLocationChange(location.copy(flyer = null, existingFlyerUrl = null)) },
                    modifier = Modifier.size(20.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = stringResource(R.string.remove_flyer),
                        modifier = Modifier.size(16.dp)
                    )
                }
            }
        }
    }
}
