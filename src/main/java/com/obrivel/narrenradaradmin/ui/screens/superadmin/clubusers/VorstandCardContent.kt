/*
 * Renders one editable card for a single Vorstand entry inside a column. The card has a clickable
 * image header, name, e-mail and phone fields, and a round delete button that is only shown when
 * more than one entry exists. All state lives in the caller-owned vorstandMembers list. Each edit
 * copies that list, changes only the slot at index, and assigns the new list back so Compose
 * recomposes. The header only launches the image picker; whoever created imagePickerLauncher
 * handles the returned Uri.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Vorstand

/**
 * Edit handlers build the replacement from the vorstand parameter, not from the list, so vorstand
 * must be the current element at vorstandMembers.value[index] or unsaved fields of that entry
 * would be overwritten.
 */
@Composable
internal fun ColumnScope.VorstandCardContent(
    index: Int,
    imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    vorstand: Vorstand,
    vorstandMembers: MutableState<List<Vorstand>>
) {
    // The outer Box lets the delete button overlay the top-end corner of the image header instead
    // of taking its own row.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Oberer Bereich - Bild oder Platzhalter
            Box(modifier = Modifier.fillMaxWidth()) {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(180.dp)
                        .clickable { imagePickerLauncher.launch("image/*") },
                    shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (vorstand.imageUri != null) {
                            // A locally picked imageUri is checked first and gets a transparent
                            // container so the image shows untinted.
                            Color.Transparent
                        } else if (!vorstand.imageUrl.isNullOrEmpty()) {
                            // With no picked Uri, a non-empty stored imageUrl also gets a
                            // transparent container.
                            Color.Transparent
                        } else {
                            // With neither a picked Uri nor a non-empty imageUrl, the header falls
                            // back to a pale green fill.
                            Color(0xFFECFDF5)
                        }
                    ),
                    elevation = CardDefaults.cardElevation(0.dp)
                ) {
                    // Draws the header content for this entry inside the card.
                    VorstandCardImage(vorstand)
                }
            }

            // Formularfelder
            Column(
                modifier = Modifier.fillMaxWidth().then(Modifier.padding(start = 20.dp, end = 20.dp, top = 20.dp)),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                // Name Feld
                AppOutlinedTextField(
                    modifier = Modifier.fillMaxWidth(),
                    value = vorstand.name,
                    onValueChange = {
                        val updatedList = vorstandMembers.value.toMutableList()
                        updatedList[index] = vorstand.copy(name = it)
                        vorstandMembers.value = updatedList
                    },
                    label = "1. Vorstand (Vor- und Nachname) *",
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Default
                )
            }

            // E-Mail Feld
            Column(
                modifier = Modifier.fillMaxWidth().then(Modifier.padding(start = 20.dp, end = 20.dp, top = 10.dp)),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                // Same copy, replace and assign pattern as the name field. Assigning a new list
                // instance, rather than mutating the old one in place, is what lets the
                // MutableState register the change.
                AppOutlinedTextField(
                    modifier = Modifier.fillMaxWidth(),
                    value = vorstand.email,
                    onValueChange = {
                        val updatedList = vorstandMembers.value.toMutableList()
                        updatedList[index] = vorstand.copy(email = it)
                        vorstandMembers.value = updatedList
                    },
                    label = "E-Mail Adresse",
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Default
                )
            }

            // Telefon Feld
            Column(
                modifier = Modifier.fillMaxWidth().then(Modifier.padding(start = 20.dp, end = 20.dp, top = 10.dp, bottom = 20.dp)),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                // Only the keyboard type differs; the phone text is stored exactly as typed, with
                // no validation here.
                AppOutlinedTextField(
                    modifier = Modifier.fillMaxWidth(),
                    value = vorstand.phone,
                    onValueChange = {
                        val updatedList = vorstandMembers.value.toMutableList()
                        updatedList[index] = vorstand.copy(phone = it)
                        vorstandMembers.value = updatedList
                    },
                    label = "Telefonnummer",
                    keyboardType = KeyboardType.Phone,
                    imeAction = ImeAction.Default
                )
            }
        }
        // Lösch-Button (nur wenn mehr als ein Vorstand)
        if (vorstandMembers.value.size > 1) {
            // Composed only when size > 1, so this card can never empty the list. For example,
            // with 2 entries, removing one leaves size 1 and the button disappears on
            // recomposition.
            Card(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(12.dp)
                    .size(36.dp)
                    .clickable {
                        // Works on a copy so the state object receives a new list and triggers
                        // recomposition.
                        val updatedList = vorstandMembers.value.toMutableList()
                        // Later entries shift down. Removing index 0 from [A, B, C] gives [B, C],
                        // so the card that showed B is recomposed with index 0.
                        updatedList.removeAt(index)
                        // Publishing the shortened list removes this card, because it is no longer
                        // in the caller's list.
                        vorstandMembers.value = updatedList
                    },
                shape = CircleShape,
                colors = CardDefaults.cardColors(
                    containerColor = Color.White.copy(alpha = 0.95f)
                ),
                elevation = CardDefaults.cardElevation(
                    defaultElevation = 4.dp,
                    pressedElevation = 8.dp
                )
            ) {
                // Draws the delete icon inside the circular button.
                RemoveVorstandIcon()
            }
        }
    }
}
