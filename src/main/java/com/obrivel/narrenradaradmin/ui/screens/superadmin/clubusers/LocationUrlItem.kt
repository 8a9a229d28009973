/*
 * Shows a heading and a location URL field inside a lazy list item, and can open
 * LocationPickerActivity through a launcher the caller supplies. The caller owns the MutableState
 * that holds the URL. Typing writes into it directly, and the same state, context and launcher are
 * also passed to LocationUrlTrailingIcon for the trailing icon. A tap on the field opens the
 * picker only while that state is empty. Any result from the picker goes to the launcher's
 * callback, which the caller defines.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.screens.superadmin.location.LocationPickerActivity
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * Must be called within a lazy list item. Here, context is used only to build the explicit Intent
 * for the picker.
 */
@Composable
fun LazyItemScope.LocationUrlItem(
    locationUrlState: MutableState<String>,
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The heading comes from a string resource and is uppercased in code, so the resource
        // itself can stay in normal case.
        Text(
            text = stringResource(R.string.geographische_lage).uppercase(),
            modifier = Modifier.fillMaxWidth(),
            color = green,
            fontSize = 22.sp,
            fontFamily = Fonts.fuga,
            fontWeight = FontWeight.Medium,
            letterSpacing = 1.5.sp
        )
        // value and onValueChange bind the field to locationUrlState, so both manual typing and
        // values set elsewhere show up here.
        AppOutlinedTextField(
            value = locationUrlState.value,
            onValueChange = { v -> locationUrlState.value = v },
            label = stringResource(R.string.location_url),
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = {
                        // Only open the picker while no location has been chosen yet
                        if (locationUrlState.value.isEmpty()) {
                            // Example: with locationUrlState empty, a tap builds this explicit
                            // Intent and launches it. Once the state holds any text, even a single
                            // space, a tap does nothing.
                            val intent = Intent(context, LocationPickerActivity::class.java)
                            // launch only starts the activity. Its result arrives later,
                            // asynchronously, in the callback registered with the launcher, not
                            // here.
                            launcher.launch(intent)
                        }
                    }
                ),
            trailingIcon = {
                LocationUrlTrailingIcon(
                    locationUrl = locationUrlState,
                    context = context,
                    locationLauncher = launcher
                ).Content()
            }
        )
    }

}
