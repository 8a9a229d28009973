/*
 * Builds the navigation drawer's content: a centered app title followed by two green buttons for
 * events and clubs. The caller passes in the drawer's state and a coroutine scope. Each button
 * click launches a coroutine in that scope to close the drawer.
 */
package com.obrivel.narrenradaradmin.ui.components.drawer

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DrawerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.background.NarrenradarBackground
import com.obrivel.narrenradaradmin.ui.components.button.RoundedGreenButton
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.theme.green
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Closing goes through the caller's drawerState, so it acts on the same drawer that hosts this
 * content.
 */
@Composable
fun DrawerContent(
    navController: NavController,
    drawerState: DrawerState,
    coroutineScope: CoroutineScope
) {
    NarrenradarBackground {
        // Items stack from the top. The title fills the width and centers its text itself, while
        // the buttons are centered by the column's horizontal alignment.
        Column(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Überschrift
            Text(
                text = stringResource(R.string.app_name),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                color = green,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = Fonts.fuga,
                letterSpacing = 1.5.sp,
                textAlign = TextAlign.Center
            )

            // Abstand zwischen Titel und Buttons
            Spacer(modifier = Modifier.height(32.dp))

            // The label is upper-cased at runtime with the default locale, so the string resource
            // can stay in normal case.
            RoundedGreenButton(
                text = stringResource(R.string.event).uppercase(),
                fontSize = 16.sp,
                onClick = {
                    coroutineScope.launch {
                        // close() is a suspend function that waits for the closing animation, so
                        // it cannot be called directly from the non-suspending onClick.
                        drawerState.close()
                    }
                }
            )

            // This smaller gap groups the buttons together, compared with the 32 dp gap below the
            // title.
            Spacer(modifier = Modifier.height(16.dp))

            RoundedGreenButton(
                text = stringResource(R.string.clubs).uppercase(),
                fontSize = 16.sp,
                onClick = {
                    coroutineScope.launch {
                        // The log line runs before close() starts, so it is written even if the
                        // closing animation is interrupted.
                        Log.d("DrawerContent", "Clubs clicked")
                        drawerState.close()
                    }
                }
            )
        }
    }
}
