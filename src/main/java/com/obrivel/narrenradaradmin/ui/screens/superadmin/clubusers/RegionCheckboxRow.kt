/*
 * Draws one region checkbox with its title and keeps the shared selectedRegions list in step with
 * it. The checked state is not stored separately but recomputed from list membership on each
 * composition, so changes made to the list elsewhere show up here.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Region
import com.obrivel.narrenradaradmin.ui.theme.Green

internal class RegionCheckboxRow(
    private val selectedRegions: SnapshotStateList<Region>,
    private val region: Region,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Membership uses Region equality, so an equal Region instance also counts as
                // checked.
                val checked = region in selectedRegions
                Checkbox(
                    checked = checked,
                    onCheckedChange = {
                        if (it) {
                            // Guards against a duplicate entry, so checking this row adds the
                            // region only if it is not already present.
                            if (region !in selectedRegions) {
                                selectedRegions.add(region)
                            }
                        } else {
                            // Removes the first equal element from the list; if it is absent,
                            // nothing changes.
                            selectedRegions.remove(region)
                        }
                    },
                    colors = CheckboxDefaults.colors(
                        checkedColor = Green,
                        uncheckedColor = Color.Black,
                    ),
                )
                Spacer(modifier = Modifier.width(8.dp))
                // Label text comes from region.title at 14sp beside the checkbox.
                AppText(
                    text = region.title,
                    fontSize = 14.sp,
                )
            }
        }
}
