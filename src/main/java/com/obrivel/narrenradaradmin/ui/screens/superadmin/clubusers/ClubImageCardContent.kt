/*
 * Shows the round logo slot of a club card. It reads two caller-owned Compose states: a locally
 * picked image Uri and the selected club's stored image URL. It loads one of them asynchronously
 * with Coil, or shows a green plus icon when neither is present. Both values are read inside the
 * composable, so a change to either state recomposes the slot.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser

/**
 * Keeps only references to state owned by the caller. This class reads clubImageUri but never
 * assigns it.
 */
internal class ClubImageCardContent(
    private val clubImageUri: MutableState<Uri?>,
    private val selectedClub: State<ClubUser?>
){

/**
 * Declared on ColumnScope so that it can be called inside a Card's content lambda, which runs in a
 * ColumnScope.
 */
@Composable
fun ColumnScope.Content() {

                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // A freshly picked image wins over the club's stored logo
                    when {
                        // ContentScale.Crop scales the image until it covers the whole slot and
                        // cuts off the overflow, so a non-square logo still fills the circle.
                        clubImageUri.value != null -> AsyncImage(
                            model = clubImageUri.value,
                            contentDescription = "Zunft Logo",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )

                        // A null club, a null URL and an empty string all count as having no logo.
                        // The !! below runs only after this check has found a non-null club on the
                        // same state.
                        selectedClub.value?.clubImageUrl?.isNotEmpty() == true -> AsyncImage(
                            model = selectedClub.value!!.clubImageUrl,
                            contentDescription = "Club Logo",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )

                        else -> Icon(
                            imageVector = Icons.Default.Add,
                            contentDescription = "Zunft Logo",
                            modifier = Modifier.size(24.dp),
                            tint = Color(0xFF059669)
                        )
                    }
                }
    }
}
