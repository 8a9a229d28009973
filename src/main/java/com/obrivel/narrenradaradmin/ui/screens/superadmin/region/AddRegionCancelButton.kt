/*
 * Renders a full-width outlined Cancel button for the add/edit region list. It leaves the screen
 * by popping the navigation back stack, without saving anything.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.region

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.obrivel.narrenradaradmin.R

@Composable
fun LazyItemScope.AddRegionCancelButton(
    navController: NavHostController,
) {
    // onSurface is set as the button content color and again on the Text itself, so the label
    // keeps that color whatever the outlined defaults would supply.
    OutlinedButton(
        onClick = { navController.popBackStack() },
        modifier = Modifier.Companion.fillMaxWidth(),
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = MaterialTheme.colorScheme.onSurface
        )
    ) {
        Text(
            stringResource(id = R.string.cancel),
            color = MaterialTheme.colorScheme.onSurface
        )
    }
}
