/*
 * Renders a tappable card that previews a club's cover image and opens an image picker when
 * tapped. The card only launches the picker and reads the two state holders. It never writes
 * clubCoverUri, so the preview changes once whatever handles the launcher's result sets that
 * state. The displayed content follows a fixed precedence: a freshly picked Uri first, then the
 * selected club's stored cover URL, otherwise an add-photo placeholder.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * Declared on LazyItemScope, so it can only be called from inside a lazy list item, although the
 * body uses nothing from that receiver. Reading the .value of both states during composition makes
 * the card recompose whenever either one changes.
 */
@Composable
internal fun LazyItemScope.ClubCoverPickerItem(
    coverPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    clubCoverUri: MutableState<Uri?>,
    selectedClub: State<ClubUser?>
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(180.dp)
            .clickable(onClick = {
                coverPickerLauncher.launch("image/*")
            }),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(4.dp)
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Branch order sets the precedence. For example, if a club already has a cover URL and
            // the user picks a new image, the first branch matches and the picked image is shown
            // instead of the stored one.
            when {
                // Crop scales the image to cover the full card area and trims whatever overflows.
                clubCoverUri.value != null -> {
                    // Neu ausgewählt
                    AsyncImage(
                        model = clubCoverUri.value,
                        contentDescription = "Club Cover",
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize()
                    )
                }

                // This check passes only when a club is selected and its URL is neither null nor
                // empty, which is what the !! below relies on.
                !selectedClub.value?.clubCoverUrl.isNullOrEmpty() -> {
                    // Bestehender Cover
                    AsyncImage(
                        model = selectedClub.value!!.clubCoverUrl,
                        contentDescription = "Club Cover",
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize()
                    )
                }

                else -> {
                    // Platzhalter
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(
                            imageVector = Icons.Default.Add,
                            contentDescription = null,
                            tint = green,
                            modifier = Modifier.size(32.dp)
                        )
                        // The label comes from a string resource, so it follows the device locale.
                        AppText(
                            text = stringResource(R.string.add_cover_photo),
                            fontSize = 16.sp,
                            color = green,
                            modifier = Modifier.padding(top = 8.dp)
                        )
                    }
                }
            }
        }
    }
}
