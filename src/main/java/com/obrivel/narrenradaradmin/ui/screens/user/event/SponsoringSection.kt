/*
 * Draws the sponsoring block of the event form from state held by the caller: a title row with a
 * switch and, while the switch is on, a logo upload slot, two package radio options and a link
 * field. Each control writes straight into its MutableState. The logo pick goes through the passed
 * launcher, and its result handling lives with the caller.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * The whole title row toggles sponsoring. Logo, package and link are shown only while it is on;
 * turning it off keeps their values, and the save then ignores them.
 */
@Composable
internal fun LazyItemScope.SponsoringSection(
    hasSponsoring: MutableState<Boolean>,
    sponsorLogo: MutableState<Uri?>,
    existingSponsorLogoUrl: MutableState<String?>,
    sponsorPackage: MutableState<String>,
    sponsorLink: MutableState<String>,
    sponsorLogoLauncher: ManagedActivityResultLauncher<String, Uri?>
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // toggleable with Role.Switch turns the whole row into one clickable control. The switch
        // below has onCheckedChange = null, so each tap is handled once, by the row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .toggleable(
                    value = hasSponsoring.value,
                    role = Role.Switch,
                    onValueChange = { hasSponsoring.value = it }
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) pushes the switch to the row's end.
            AppText(
                text = stringResource(R.string.sponsoring).uppercase(),
                modifier = Modifier.weight(1f),
                fontFamily = Fonts.fuga,
                fontWeight = FontWeight.Medium,
                fontSize = 15.sp,
                color = green
            )
            // Display only; its checked state is always read from hasSponsoring.
            Switch(
                checked = hasSponsoring.value,
                onCheckedChange = null,
                colors = SwitchDefaults.colors(checkedTrackColor = green)
            )
        }
        // Switching back on shows the earlier logo, package and link again, because hiding only
        // removes the controls.
        if (hasSponsoring.value) {
            // The arguments are positional: title, subtitle, picked Uri, stored URL, pick action
            // and clear action.
            FileUploadSection(
                stringResource(R.string.sponsor_logo),
                stringResource(R.string.select_sponsor_logo),
                sponsorLogo.value,
                existingSponsorLogoUrl.value,
                { sponsorLogoLauncher.launch("image/*") },
                {
                    // Both values are cleared, so FileUploadSection's hasFile turns false and the
                    // upload icon and prompt come back.
                    sponsorLogo.value = null
                    existingSponsorLogoUrl.value = null
                },
            )
            AppText(text = stringResource(R.string.sponsor_package), fontWeight = FontWeight.Bold, color = green)
            // The stored package is one of these two names; a Standard to Plus change in edit mode
            // sends the upgrade e-mail.
            listOf("Standard", "Plus").forEach { option ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(
                            selected = sponsorPackage.value == option,
                            role = Role.RadioButton,
                            onClick = { sponsorPackage.value = option }
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // onClick = null leaves the click to the row's selectable, so tapping the
                    // label also selects the option. Example: a sponsorPackage of "Plus" marks
                    // only the second row, and any value other than the two names marks neither.
                    RadioButton(
                        selected = sponsorPackage.value == option,
                        onClick = null,
                        colors = RadioButtonDefaults.colors(selectedColor = green)
                    )
                    AppText(text = option)
                }
            }
            // The Uri keyboard type only changes the soft keyboard; the text is stored exactly as
            // typed, without checks.
            AppOutlinedTextField(
                value = sponsorLink.value,
                onValueChange = { sponsorLink.value = it },
                label = stringResource(R.string.sponsor_link),
                placeholder = stringResource(R.string.enter_sponsor_link),
                keyboardType = KeyboardType.Uri
            )
        }
    }
}
