/*
 * Renders the edit card for one Funktionär and keeps no state of its own, so each field shows only
 * what the passed-in Funktionaere holds. A Box stacks two layers: a column with a clickable 180 dp
 * image area above four text fields, and a round remove button drawn after it, so it lies over the
 * image's top-right corner. Each keystroke goes to the callback of its field. The card changes
 * only when the caller hands a new object back in.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Funktionaere

/**
 * One Funktionär: the image area on top, then function, name, e-mail and phone. It only reports
 * edits; the caller writes them into its list.
 */
@Composable
internal fun FunktionaereCard(
    funktionaere: Funktionaere,
    onNameChange: (String) -> Unit,
    onFunctionChange: (String) -> Unit,
    onGsmChange: (String) -> Unit,
    onEmailChange: (String) -> Unit,
    onImageClick: () -> Unit,
    onRemoveClick: () -> Unit,
) {
    // The Box lets the remove button overlap the column; as the later child it is drawn on top and
    // gets the taps inside its 36 dp area.
    Box(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // A tap anywhere on the image area reports onImageClick. Only the top corners are
            // rounded (20 dp); the bottom edge is square where the fields begin.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp)
                    .clickable { onImageClick() },
                shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (funktionaere.imageUri == null && funktionaere.imageUrl.isNullOrEmpty()) {
                        // The light tint shows only when there is neither a picked imageUri nor a
                        // non-empty stored imageUrl. With either one present the container is
                        // transparent.
                        Color(0xFFECFDF5)
                    } else Color.Transparent
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
            ) {
                // ClubUserImageContent receives the whole Funktionaere object, not just the image
                // fields.
                ClubUserImageContent(funktionaere)
            }

            Column(
                modifier = Modifier.fillMaxWidth().padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Fields appear in the order function, name, e-mail, phone, each with a fixed
                // German label and its own change callback.
                AppOutlinedTextField(
                    value = funktionaere.functionInClub,
                    onValueChange = onFunctionChange,
                    label = "Funktion im Verein",
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Default
                )
                AppOutlinedTextField(
                    value = funktionaere.name,
                    onValueChange = onNameChange,
                    label = "Vor- und Nachname",
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Default
                )
                // KeyboardType.Email asks the input method for an e-mail keyboard.
                AppOutlinedTextField(
                    value = funktionaere.email,
                    onValueChange = onEmailChange,
                    label = "E-Mail Adresse",
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Default
                )
                // The phone number is reported through onGsmChange; KeyboardType.Phone asks for a
                // phone keypad.
                AppOutlinedTextField(
                    value = funktionaere.phone,
                    onValueChange = onGsmChange,
                    label = "Telefonnummer",
                    keyboardType = KeyboardType.Phone,
                    imeAction = ImeAction.Default
                )
            }
        }

        // Remove button, inset 12 dp from the top-right corner and nearly opaque white so it stays
        // visible over any image. Its elevation rises from 4 to 8 dp while pressed.
        Card(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(12.dp)
                .size(36.dp)
                .clickable { onRemoveClick() },
            shape = CircleShape,
            colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.95f)),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp, pressedElevation = 8.dp)
        ) {
            // The content description tells screen readers what the button does, since the Close
            // icon has no text.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Funktionär entfernen",
                tint = Color.Black,
                modifier = Modifier.padding(8.dp)
            )
        }
    }
}
