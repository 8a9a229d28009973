/*
 * Draws a full-width light green footer band with a bold, uppercased partner heading above a row
 * of three equally sized logos. The preview function only renders this band by itself for the IDE.
 */
package com.obrivel.narrenradaradmin.ui.components.footer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.theme.green
import com.obrivel.narrenradaradmin.ui.theme.lightGreen

@Composable
fun FooterPartners() {

    // Children stack from the top and are centred horizontally, with 8dp of vertical padding
    // inside the green band.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(lightGreen)
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The string resource is looked up first and then passed to uppercase(), so the heading
        // shows in capitals whatever casing the translation uses.
        Text(
            stringResource(id = R.string.our_partners).uppercase(),
            modifier = Modifier.padding(top = 8.dp),
            color = green,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp,
            fontFamily = Fonts.fuga,
        )

        // This gap adds to the heading's own 8dp top padding.
        Spacer(modifier = Modifier.height(8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {

            // Three partner logo slots, all currently showing the same logo
            for (i in 0..2) {

                // With weight(1f), each of the three images gets an equal third of the row. For
                // example, a 360dp row gives 120dp per slot, and 12dp padding on each side leaves
                // 96dp for a 40dp-tall logo.
                Image(
                    painter = painterResource(id = R.drawable.hexxer),
                    contentDescription = "Homepage Hexxer Logo",
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(horizontal = 12.dp)
                        .height(40.dp)
                )
            }
        }

    }
}


@Preview
@Composable
fun FooterPartnersPreview() {
    // This renders with the app's resources and theme colours but with no surrounding layout.
    FooterPartners()
}
