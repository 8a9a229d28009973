/*
 * Shows the image area of a region form. It displays a newly picked image if there is one, else
 * the region's stored image, else an empty-state prompt. Both inputs are MutableState holders
 * owned by the caller. This composable only reads their values, so a write to either one elsewhere
 * recomposes it and can switch the branch. Coil's AsyncImage loads either the picked Uri or the
 * URL string, and both image branches clip to the same 20 dp rounded shape as the border.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.region

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * Declared on ColumnScope, so it can only be called inside a Column's content, where the Box fills
 * all the space that Column gives it.
 */
@Composable
internal fun ColumnScope.AddRegionImageContent(
    selectedImageUri: MutableState<Uri?>,
    currentImageUrl: MutableState<String>
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .then(
                // The border is only shown while no image has been picked
                if (selectedImageUri.value == null) {
                    // The condition checks only the picked Uri, so this border also frames a
                    // stored image loaded from currentImageUrl. Both gradient stops are the same
                    // 30 % green, so the stroke draws as one flat colour.
                    Modifier.border(
                        width = 2.dp,
                        brush = Brush.linearGradient(listOf(green.copy(alpha = 0.3f), green.copy(alpha = 0.3f))),
                        shape = RoundedCornerShape(20.dp)
                    )
                } else Modifier
            ),
        contentAlignment = Alignment.Center
    ) {
        // The branch order sets precedence: a picked Uri hides the stored URL even when that URL
        // is non-empty.
        when {
            selectedImageUri.value != null -> {
                // Crop scales the picture to cover the whole box and cuts off the overflow, so an
                // image whose aspect ratio differs from the box loses its edges rather than
                // showing bars.
                AsyncImage(
                    model = selectedImageUri.value,
                    contentDescription = "Selected region image",
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(20.dp)),
                    contentScale = ContentScale.Crop
                )
            }
            // An empty string counts as having no stored image and falls through to the empty
            // state. A string of spaces does not, since isNotEmpty does not trim.
            currentImageUrl.value.isNotEmpty() -> {
                AsyncImage(
                    model = currentImageUrl.value,
                    contentDescription = "Current region image",
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(20.dp)),
                    contentScale = ContentScale.Crop
                )
            }
            else -> {
                // Empty state
                Column(
                    modifier = Modifier.padding(24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Icon box
                    Box(
                        modifier = Modifier
                            .size(100.dp)
                            .background(
                                Brush.linearGradient(
                                    colors = listOf(
                                        green.copy(alpha = 0.15f),
                                        green.copy(alpha = 0.08f)
                                    ),
                                    start = Offset(0f, 0f),
                                    end = Offset(100f, 100f)
                                ),
                                RoundedCornerShape(24.dp)
                            )
                            .border(1.dp, green.copy(alpha = 0.2f), RoundedCornerShape(24.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        // The 40 dp icon sits centred in the 100 dp tile, leaving 30 dp of tinted
                        // background on each side.
                        Icon(
                            painter = painterResource(R.drawable.add),
                            contentDescription = "Add image",
                            modifier = Modifier.size(40.dp),
                            tint = green
                        )
                    }

                    Spacer(Modifier.height(16.dp))

                    AppText(
                        text = stringResource(R.string.add_region_photo),
                        color = MaterialTheme.colorScheme.onSurface
                    )

                    // Only this hint passes a centred textAlign, so its wrapped lines stay centred
                    // under the title, which passes none.
                    AppText(
                        text = stringResource(R.string.tap_to_select_from_gallery),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center
                    )

                    Spacer(Modifier.height(20.dp))

                    // Decorative line
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The Row holds a single 60 by 3 dp bar and wraps it, so the Column's
                        // horizontal alignment is what centres it. The gradient runs from the
                        // theme's primary colour on the left to green on the right.
                        Box(
                            modifier = Modifier
                                .width(60.dp)
                                .height(3.dp)
                                .background(
                                    Brush.horizontalGradient(
                                        listOf(MaterialTheme.colorScheme.primary, green)
                                    ),
                                    RoundedCornerShape(2.dp)
                                )
                        )
                    }
                }
            }
        }
    }
}
