/*
 * Renders a region picker whose whole state lives in four snapshot holders supplied by the caller,
 * so changes made here recompose this block and anything else that reads them. Picks in the
 * dropdown go into selectedRegions, and that list feeds both the read-only text field and the chip
 * row; each chip removes its entry from the same list. The otherRegionState flag overrides the
 * rest: while it is set the field is disabled, the menu cannot open and the chips are hidden.
 * Checking it empties the list, so the two kinds of answer do not stay in effect together.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Region
import com.obrivel.narrenradaradmin.ui.theme.Green

/**
 * Region selection block of the create-club-user form: dropdown, chips of the
 * selected regions and the "no region" checkbox.
 */
internal class CreateClubUserScreenItemLambda(
    private val selectedRegions: SnapshotStateList<Region>,
    private val expandedState: MutableState<Boolean>,
    private val otherRegionState: MutableState<Boolean>,
    private val regionOptions: SnapshotStateList<Region>,
) {
    /**
     * Declared as an operator so a holder instance can be called like a composable function; the
     * opt-in is needed because ExposedDropdownMenuBox is experimental in Material 3.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Both the menu box and the inner menu take the same expression, so the flag wins even
            // over a stale true: expandedState true with otherRegionState true gives expanded
            // false.
            ExposedDropdownMenuBox(
                expanded = expandedState.value && !otherRegionState.value,
                onExpandedChange = {
                    // The dropdown stays closed while "no region" is checked
                    if (!otherRegionState.value) expandedState.value = !expandedState.value
                },
                modifier = Modifier.fillMaxWidth(),
            ) {
                // joinToString uses its default ", " separator, so regions titled A and B show as
                // "A, B" and an empty list shows an empty field; onValueChange does nothing
                // because the field is read-only, and menuAnchor positions the menu under it.
                OutlinedTextField(
                    value = selectedRegions.joinToString { it.title },
                    onValueChange = {},
                    readOnly = true,
                    enabled = !otherRegionState.value,
                    modifier = Modifier.menuAnchor().fillMaxWidth(),
                )
                // Tapping outside the menu only clears expandedState; the selection is left as it
                // is.
                ExposedDropdownMenu(
                    expanded = expandedState.value && !otherRegionState.value,
                    onDismissRequest = { expandedState.value = false },
                ) {
                    // Each click toggles membership, found by Region equality, so a region is
                    // never added twice; the menu stays open afterwards, which lets several
                    // regions be picked in a row.
                    regionOptions.forEach { region ->
                        DropdownMenuItem(
                            text = { Text(region.title) },
                            onClick = {
                                if (region in selectedRegions) selectedRegions.remove(region) else selectedRegions.add(region)
                            },
                        )
                    }
                }
            }
            // The flag check also covers a caller that hands in a filled list while
            // otherRegionState is already true.
            if (selectedRegions.isNotEmpty() && !otherRegionState.value) {
                LazyRow(
                    contentPadding = PaddingValues(vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // No key is given, so chips are tracked by position; removing one shifts the
                    // ones after it.
                    items(selectedRegions) { region ->
                        Surface(
                            shape = RoundedCornerShape(50),
                            color = Color(0xFFC8E6C9),
                        ) {
                            Row(
                                modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(6.dp),
                            ) {
                                AppText(
                                    text = region.title,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    color = Green,
                                )
                                // Removing from the shared list also updates the text field, and
                                // an emptied list hides this whole row.
                                IconButton(
                                    onClick = { selectedRegions.remove(region) },
                                    modifier = Modifier.size(18.dp),
                                ) {
                                    // With a null contentDescription the icon carries no
                                    // accessibility label.
                                    Icon(Icons.Default.Close, contentDescription = null)
                                }
                            }
                        }
                    }
                }
            }
            // Centers the checkbox and its label horizontally as one unit.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Unchecking only clears the flag: the earlier selection is not restored, so the
                // user starts again from an empty list.
                Checkbox(
                    checked = otherRegionState.value,
                    onCheckedChange = { checked ->
                        otherRegionState.value = checked
                        // Choosing "no region" drops any selection and closes the dropdown
                        if (checked) {
                            selectedRegions.clear()
                            // Without this reset, expandedState could stay true and the menu would
                            // reopen by itself as soon as the box is unchecked.
                            expandedState.value = false
                        }
                    },
                    colors = CheckboxDefaults.colors(
                        checkedColor = Green,
                        uncheckedColor = Color.Black,
                    ),
                )
                AppText(
                    text = "Keinem Verband angehörig",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    color = Green,
                )
            }
            // Fixed German help text telling users whose region is missing to report it by email
            // and to tick the checkbox in the meantime.
            AppText(
                text = "Dein Verband wird nicht angezeigt?\nDann wird es Zeit, informiere uns bitte per E-Mail an: info@kontakt.example.\nKreuze vorübergehend bitte\n\"Keinem Verband angehörig\" an.\nWir ändern die Angabe dann im Anschluss für dich - vielen Dank.",
                modifier = Modifier.fillMaxWidth(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Start,
                color = Green,
            )
        }
    }
}
