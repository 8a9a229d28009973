/*
 * Draws the top bar as one row with a menu icon, the app title and a search image, and hands each
 * tap to a caller lambda. Every lambda defaults to a no-op, so callers pass only the taps they
 * need. The preview renders the bar inside the app theme and logs taps.
 */
package com.obrivel.narrenradaradmin.ui.components.header

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.theme.NarrenradaradminandroidTheme
import com.obrivel.narrenradaradmin.ui.theme.green

@Composable
fun NarrenRadarHeader(
    onMenuClick: () -> Unit = {},
    onSearchClick: () -> Unit = {},
    onAppNameClick: () -> Unit = {},
) {
    // SpaceBetween puts equal gaps around the title, so the icons' widths decide where it sits:
    // with 32dp on the left and 30dp on the right, the title's centre lands 1dp right of the row's
    // centre.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tap target is only the icon's 32dp square, because there is no padding inside the
        // clickable.
        Icon(
            imageVector = Icons.Default.Menu,
            contentDescription = "Menu",
            modifier = Modifier
                .size(32.dp)
                .clickable { onMenuClick() },
            tint = green
        )

        // The title is read from resources, so it follows the app name for each locale.
        Text(
            text = stringResource(R.string.app_name),
            modifier = Modifier.clickable { onAppNameClick() },
            color = green,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Fonts.fuga,
            letterSpacing = 1.5.sp
        )
        // Unlike the Icon, this Image has no tint, so the drawable shows its own colours.
        Image(
            painter = painterResource(R.drawable.search),
            contentDescription = "Search",
            modifier = Modifier
                .size(30.dp)
                .clickable { onSearchClick() }
        )
    }
}

@Preview(showBackground = true)
@Composable
fun HeaderPreview() {
    NarrenradaradminandroidTheme {
        // onAppNameClick is left out here, so title taps in the preview hit the default no-op and
        // log nothing.
        NarrenRadarHeader(
            onMenuClick = { Log.d("Header", "Menu clicked") },
            onSearchClick = { Log.d("Header", "Search clicked") }
        )
    }
}
