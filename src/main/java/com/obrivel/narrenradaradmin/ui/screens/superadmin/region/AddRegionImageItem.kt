/*
 * Renders a fixed-height card that opens the system content picker when tapped and hosts the image
 * preview. The launcher, the picked Uri and the current URL all come from the caller as state
 * holders. This item only launches the picker and tints the card from selectedImageUri. It passes
 * both image states on to AddRegionImageContent unread.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.region

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class AddRegionImageItem(
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val selectedImageUri: MutableState<Uri?>,
    private val currentImageUrl: MutableState<String>
) {
    @Composable
    fun LazyItemScope.Item() {
        Card(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(240.dp)
                    .clickable(onClick = remember(imagePickerLauncher){{ imagePickerLauncher.launch("image/*")}}),
            shape = RoundedCornerShape(20.dp),
            colors =
                CardDefaults.cardColors(
                    containerColor = if (selectedImageUri.value != null)
                        Color.Transparent
                    else
                        MaterialTheme.colorScheme.surface
                ),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            // The holders themselves are passed instead of their values, so their reads happen
            // inside AddRegionImageContent.
            AddRegionImageContent(
                selectedImageUri = selectedImageUri,
                currentImageUrl = currentImageUrl
            )
        }
    }
}
