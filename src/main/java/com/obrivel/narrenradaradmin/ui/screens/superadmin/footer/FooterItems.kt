/*
 * Builds the parts of the footer sponsors screen: a title, the editor for the sponsor slots, a
 * loader, a save button and a back button. The editor owns no list. It builds a changed copy and
 * passes it to onChange, so the caller's state is the single source that ActionsItem later saves
 * through FooterUtils. Removing one slot or all of them calls FooterUtils first and changes the
 * list only after that succeeds. Logo and link edits stay in the list until saving.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.footer

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.button.GradientButton
import com.obrivel.narrenradaradmin.ui.components.button.RoundedGreenButton
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Sponsor
import com.obrivel.narrenradaradmin.ui.screens.superadmin.region.SponsorItemCard
import com.obrivel.narrenradaradmin.ui.theme.green
import com.obrivel.narrenradaradmin.ui.utils.FooterUtils
import com.obrivel.narrenradaradmin.ui.utils.LoaderUtils

/** Screen header in the style of the other super admin screens. */
@Composable
fun SuperAdminTitle(text: String) {
    // A RoundedGreenButton with an empty click handler serves as the header. It matches the other
    // screens' titles but does nothing when tapped, and the text is upper-cased first.
    RoundedGreenButton(text = text.uppercase(), modifier = Modifier.fillMaxWidth()) {}
}

/**
 * The three footer slots, each with a logo picker, a website link field and a clear button.
 * Every edit hands a new list to onChange; clearing also empties the slot in the database.
 */
@Composable
fun FooterSponsorsItem(sponsors: List<Sponsor>, onChange: (List<Sponsor>) -> Unit) {
    val context = LocalContext.current
    // The slot whose logo the picker was opened for
    var pickIndex by remember { mutableIntStateOf(-1) }

    // GetContent opens the system content picker, and the result comes back after it closes. For
    // that reason the target slot is kept in pickIndex rather than taken from the card.
    val logoPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        if (uri != null && pickIndex in sponsors.indices) {
            onChange(sponsors.toMutableList().also { it[pickIndex] = it[pickIndex].copy(imageUri = uri) })
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Slots are numbered from 1 in the title, so index 0 shows as Sponsor 1. Removing a slot
        // asks FooterUtils to clear it in the database first. Only on success is that slot
        // replaced by an empty Sponsor(), so the list keeps its length and the other slots keep
        // their numbers. On error a long Toast shows the message and the list stays as it is.
        sponsors.forEachIndexed { index, sponsor ->
            SponsorItemCard(
                title = "Sponsor ${index + 1}",
                titleColor = green,
                sponsor = sponsor,
                onRemove = {
                    FooterUtils.clearFooterSponsor(
                        sponsorIndex = index,
                        onSuccess = {
                            onChange(sponsors.toMutableList().also { it[index] = Sponsor() })
                            Toast.makeText(context, "Sponsor entfernt", Toast.LENGTH_SHORT).show()
                        },
                        onError = { error ->
                            Toast.makeText(context, error, Toast.LENGTH_LONG).show()
                        }
                    )
                },
                onPickLogo = {
                    pickIndex = index
                    logoPickerLauncher.launch("image/*")
                },
                onWebsiteUrlChange = { newValue ->
                    onChange(sponsors.toMutableList().also { it[index] = it[index].copy(websiteUrl = newValue) })
                }
            )
        }

        // Clears every slot remotely, then replaces the list with three empty sponsors, whatever
        // its length was before.
        OutlinedButton(
            onClick = {
                FooterUtils.clearAllFooterSponsors(
                    onSuccess = {
                        onChange(List(3) { Sponsor() })
                        Toast.makeText(context, "Alle Sponsoren entfernt", Toast.LENGTH_SHORT).show()
                    },
                    onError = { error ->
                        Toast.makeText(context, error, Toast.LENGTH_LONG).show()
                    }
                )
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Alle Sponsoren entfernen", color = green)
        }
    }
}

/**
 * Shows the shared loader with the fetching_data text while isLoading is true.
 */
@Composable
fun LoadingItem(isLoading: Boolean) {
    LoaderUtils.LoadingIndicator(isLoading = isLoading, message = stringResource(R.string.fetching_data))
}

/**
 * Saves the three slots; on success the screen is left, on error the edits stay for another try.
 */
@Composable
fun ActionsItem(
    context: Context,
    navController: NavHostController,
    isLoading: Boolean,
    footerSponsors: List<Sponsor>,
    onLoadingChange: (Boolean) -> Unit
) {
    // Loading is raised before the save and lowered in both callbacks. While the caller feeds that
    // value back as isLoading, the button is disabled, so a second tap cannot start another save.
    // On success the screen is popped; on error it stays open with the edits.
    GradientButton(
        text = "Speichern",
        onClick = {
            onLoadingChange(true)
            FooterUtils.saveFooterSponsors(
                context = context,
                sponsors = footerSponsors,
                onSuccess = {
                    onLoadingChange(false)
                    Toast.makeText(context, "Footer-Sponsoren gespeichert", Toast.LENGTH_SHORT).show()
                    navController.popBackStack()
                },
                onError = { error ->
                    onLoadingChange(false)
                    Toast.makeText(context, error, Toast.LENGTH_LONG).show()
                }
            )
        },
        modifier = Modifier.fillMaxWidth(),
        enabled = !isLoading
    )
}

/** Leaves the screen without saving. */
@Composable
fun NavItem(navController: NavHostController) {
    OutlinedButton(
        onClick = { navController.popBackStack() },
        modifier = Modifier.fillMaxWidth()
    ) {
        Text("Zurück", color = MaterialTheme.colorScheme.onSurface)
    }
}
