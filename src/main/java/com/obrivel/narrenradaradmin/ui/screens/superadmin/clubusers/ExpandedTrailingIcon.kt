/*
 * Supplies the dropdown's trailing arrow icon as a composable function object. The icon appears
 * only while otherRegion is false, and its direction follows the expanded flag.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ExpandedTrailingIcon(
    private val otherRegion: MutableState<Boolean>,
    private val expanded: MutableState<Boolean>,
) : @Composable () -> Unit {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke() {
        // With otherRegion true nothing is emitted, so the field has no trailing icon.
        if (!otherRegion.value) {
            ExposedDropdownMenuDefaults.TrailingIcon(
                expanded = expanded.value,
            )
        }
    }
}
