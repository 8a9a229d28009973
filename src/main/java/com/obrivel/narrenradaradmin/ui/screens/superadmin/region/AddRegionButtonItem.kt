/*
 * Renders the list item with the green action button. Its uppercased title says add while no
 * region is selected and edit once one is.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.region

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.button.RoundedGreenButton
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Region

internal class AddRegionButtonItem(private val selectedRegion: State<Region?>) {
    @Composable
    fun LazyItemScope.Item() {
        // Reading selectedRegion.value here makes the button recompose whenever a region is
        // selected or cleared. A null value gives the add title, and any region gives the edit
        // title.
        val buttonTitle =
            if (selectedRegion.value == null) {
                stringResource(R.string.add_region).uppercase()
            } else {
                stringResource(R.string.edit_region).uppercase()
            }
        RoundedGreenButton(text = buttonTitle, onClick = remember {{}})
    }
}
