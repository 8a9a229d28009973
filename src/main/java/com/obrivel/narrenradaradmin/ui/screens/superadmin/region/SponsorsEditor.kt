/*
 * Edits a sponsor list of any length held in a MutableState that the caller owns. Each row is a
 * SponsorItemCard whose callbacks build a changed copy and assign it back to the state. A picked
 * logo is written into the row remembered in pickIndex. The add button appends a blank Sponsor,
 * and no callback here leaves the list empty.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.region

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Sponsor
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * One row per sponsor: a logo picker and a website link field. Every edit assigns a new list, as
 * MutableState only notifies on a new value. The last remaining row is cleared instead of removed.
 */
@Composable
fun SponsorsEditor(
    keyboardController: SoftwareKeyboardController?,
    sponsorVerbande: MutableState<MutableList<Sponsor>>,
) {
    // The row whose logo the picker was opened for
    var pickIndex by remember { mutableIntStateOf(-1) }

    // The result arrives after the picker closes. The check ignores a cancelled pick (null uri)
    // and a pickIndex of -1 or beyond the current list.
    val logoPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        if (uri != null && pickIndex in sponsorVerbande.value.indices) {
            sponsorVerbande.value = sponsorVerbande.value.toMutableList()
                .also { it[pickIndex] = it[pickIndex].copy(imageUri = uri) }
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        AppText(
            text = stringResource(R.string.sponsoring),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            color = green
        )

        // Every row gets the same sponsor_logo title, with no number. The keyboard is hidden
        // before the picker opens, and pickIndex records the row that the result belongs to.
        sponsorVerbande.value.forEachIndexed { index, sponsor ->
            SponsorItemCard(
                title = stringResource(R.string.sponsor_logo),
                sponsor = sponsor,
                onRemove = {
                    sponsorVerbande.value =
                        if (sponsorVerbande.value.size > 1) {
                            // With three rows, removing index 1 leaves the former rows 0 and 2.
                            // With one row, the list becomes a single empty Sponsor.
                            sponsorVerbande.value.toMutableList().apply { removeAt(index) }
                        } else {
                            mutableListOf(Sponsor())
                        }
                },
                onPickLogo = {
                    keyboardController?.hide()
                    pickIndex = index
                    logoPickerLauncher.launch("image/*")
                },
                onWebsiteUrlChange = { newValue ->
                    sponsorVerbande.value = sponsorVerbande.value.toMutableList()
                        .also { it[index] = it[index].copy(websiteUrl = newValue) }
                }
            )
        }

        Spacer(modifier = Modifier.height(4.dp))

        // plus returns a new list one blank Sponsor longer, and toMutableList turns it into the
        // MutableList that the state's type requires.
        OutlinedButton(
            onClick = { sponsorVerbande.value = (sponsorVerbande.value + Sponsor()).toMutableList() },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(stringResource(R.string.add_more), color = green)
        }
    }
}
