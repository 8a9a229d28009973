/*
 * Supplies the image areas for the Vorstand, character and Funktionaere cards, plus the close icon
 * of a Vorstand card. All three image areas go through one private helper that chooses between a
 * newly picked Uri, a stored URL and an add placeholder.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Character
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Funktionaere
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Vorstand
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * Fills an image card: a newly picked image wins over the stored URL, and the placeholder (a plus
 * and its label) shows only when neither exists.
 */
@Composable
private fun PickedImageContent(imageUri: Uri?, imageUrl: String?, placeholder: String) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // A null or empty URL counts as missing. For example, with imageUri null and imageUrl "",
        // the placeholder shows.
        if (imageUri != null || !imageUrl.isNullOrEmpty()) {
            // When both sources exist, imageUri ?: imageUrl passes Coil the Uri. Crop fills the
            // card and cuts off overflow, and the placeholder text doubles as the content
            // description.
            AsyncImage(
                model = imageUri ?: imageUrl,
                contentDescription = placeholder,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
        } else {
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
                AppText(text = placeholder, color = green, modifier = Modifier.padding(top = 8.dp))
            }
        }
    }
}

@Composable
internal fun VorstandCardImage(vorstand: Vorstand) {
    PickedImageContent(vorstand.imageUri, vorstand.imageUrl, stringResource(R.string.add_zunftmeister_photo))
}

@Composable
internal fun RemoveVorstandIcon() {
    // Only draws the icon; it has no click handler, so removal must be handled by whatever wraps
    // it.
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Vorstand entfernen",
        tint = Color.Black,
        modifier = Modifier.padding(8.dp)
    )
}

@Composable
internal fun CharacterImageContent(character: Character) {
    // Passes the character's own picked Uri and stored URL, labelled with the character photo
    // text.
    PickedImageContent(character.imageUri, character.imageUrl, stringResource(R.string.add_character_photo))
}

@Composable
internal fun ClubUserImageContent(funktionaere: Funktionaere) {
    // Uses the Zunftmeister photo label, the same string as the Vorstand card.
    PickedImageContent(funktionaere.imageUri, funktionaere.imageUrl, stringResource(R.string.add_zunftmeister_photo))
}
