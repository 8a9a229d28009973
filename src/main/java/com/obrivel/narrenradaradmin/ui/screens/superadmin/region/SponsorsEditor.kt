package com.obrivel.narrenradaradmin.ui.screens.superadmin.region

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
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

        sponsorVerbande.value.forEachIndexed { index, sponsor ->
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        AppText(text = stringResource(R.string.sponsor_logo), modifier = Modifier.weight(1f))
                        IconButton(
                            onClick = {
                                sponsorVerbande.value =
                                    if (sponsorVerbande.value.size > 1) {
                                        sponsorVerbande.value.toMutableList().apply { removeAt(index) }
                                    } else {
                                        mutableListOf(Sponsor())
                                    }
                            },
                            modifier = Modifier.size(30.dp)
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.remove),
                                contentDescription = "Sponsor entfernen",
                                modifier = Modifier.size(16.dp)
                            )
                        }
                    }

                    // A picked logo takes precedence over the stored one.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(120.dp)
                            .border(1.dp, green.copy(alpha = 0.3f), RoundedCornerShape(16.dp))
                            .clickable {
                                keyboardController?.hide()
                                pickIndex = index
                                logoPickerLauncher.launch("image/*")
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        val logo: Any? = sponsor.imageUri ?: sponsor.imageUrl.ifEmpty { null }
                        if (logo != null) {
                            AsyncImage(
                                model = logo,
                                contentDescription = stringResource(R.string.sponsor_logo),
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clip(RoundedCornerShape(16.dp)),
                                contentScale = ContentScale.Fit
                            )
                        } else {
                            AppText(
                                text = stringResource(R.string.select_sponsor_logo),
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }

                    AppOutlinedTextField(
                        value = sponsor.websiteUrl,
                        onValueChange = { newValue ->
                            sponsorVerbande.value = sponsorVerbande.value.toMutableList()
                                .also { it[index] = it[index].copy(websiteUrl = newValue) }
                        },
                        label = stringResource(R.string.sponsor_link),
                        placeholder = stringResource(R.string.enter_sponsor_link),
                        keyboardType = KeyboardType.Uri,
                        imeAction = ImeAction.Done
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(4.dp))

        OutlinedButton(
            onClick = { sponsorVerbande.value = (sponsorVerbande.value + Sponsor()).toMutableList() },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(stringResource(R.string.add_more), color = green)
        }
    }
}
