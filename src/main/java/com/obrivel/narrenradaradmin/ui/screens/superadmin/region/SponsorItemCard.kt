/*
 * Draws the edit card for one sponsor and leaves every action to callbacks. A header row holds the
 * title and a remove icon. A bordered 120 dp box shows the current logo, or a prompt, and opens
 * the picker on tap. A text field edits the website link. The card holds no state and reflects
 * whatever Sponsor it receives, so an edit appears only after the caller passes a new Sponsor
 * back.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.region

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Sponsor
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * The card of one sponsor: a titled header with a remove button, a logo picker box and a website
 * link field. The caller decides what removing, picking a logo and editing the link do.
 */
@Composable
fun SponsorItemCard(
    title: String,
    sponsor: Sponsor,
    onRemove: () -> Unit,
    onPickLogo: () -> Unit,
    onWebsiteUrlChange: (String) -> Unit,
    titleColor: Color = Color.Black
) {
    // A flat card on the surface colour, rounded 20 dp outside; the logo box inside uses 16 dp.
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
                // weight(1f) gives the title all the remaining width and pushes the remove button
                // to the end of the row.
                AppText(text = title, color = titleColor, modifier = Modifier.weight(1f))
                // A 30 dp button with a 16 dp icon keeps the header row low. The content
                // description names the action for screen readers.
                IconButton(onClick = onRemove, modifier = Modifier.size(30.dp)) {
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
                    .clickable(onClick = onPickLogo),
                contentAlignment = Alignment.Center
            ) {
                // ifEmpty turns an empty imageUrl into null. A sponsor with neither a picked Uri
                // nor a stored URL therefore reaches the prompt instead of an image request. The
                // type is Any? because the model is either a Uri or a String.
                val logo: Any? = sponsor.imageUri ?: sponsor.imageUrl.ifEmpty { null }
                if (logo != null) {
                    // Coil's AsyncImage loads either a Uri or a URL string. ContentScale.Fit keeps
                    // the whole logo inside the box, and the clip matches the box's rounded
                    // border.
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

            // KeyboardType.Uri offers a keyboard suited to links, and ImeAction.Done shows a done
            // key because this is the card's last field.
            AppOutlinedTextField(
                value = sponsor.websiteUrl,
                onValueChange = onWebsiteUrlChange,
                label = stringResource(R.string.sponsor_link),
                placeholder = stringResource(R.string.enter_sponsor_link),
                keyboardType = KeyboardType.Uri,
                imeAction = ImeAction.Done
            )
        }
    }
}
