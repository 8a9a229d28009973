/*
 * Renders the region-name text field, bound two-way to the caller's regionTitle state. The field
 * is disabled only for one specific region title.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.region

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Region

internal class AddRegionNameItem(
    private val regionTitle: MutableState<String>,
    private val selectedRegion: State<Region?>
) {
    @Composable
    fun LazyItemScope.Item() {
        AppOutlinedTextField(
            value = regionTitle.value,
            onValueChange = remember{{ regionTitle.value = it }},
            label = stringResource(R.string.region_name),
            placeholder = stringResource(R.string.enter_region_name),
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Done,
            // The region for entries without an association cannot be renamed
            enabled = selectedRegion.value?.title != "Keinem Verband angehörig"
        )
    }
}
