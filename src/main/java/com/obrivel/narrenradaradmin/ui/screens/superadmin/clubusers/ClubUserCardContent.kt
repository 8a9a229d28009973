/*
 * Renders one editable card for a single entry of a shared list of club officials. The image area
 * launches an image picker, and four text fields each write their change back into the list. A
 * corner button removes the entry, or clears it when it is the only one. Every write copies the
 * list held in funktionaereMembers, changes slot index, and assigns the new list to value, so
 * observers of that state see a new list and recompose. The card draws only the funktionaere
 * snapshot it was given, so edits appear after the caller recomposes with the updated element.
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Funktionaere

/**
 * Holds one entry, its position in the shared list, the picker launcher owned by the caller, and
 * the shared list state. The caller must keep index inside the bounds of funktionaereMembers.value
 * and pass the element stored at that index. Otherwise an edit overwrites a different slot or
 * throws IndexOutOfBoundsException.
 */
class ClubUserCardContent(
    private val funktionaere: Funktionaere,
    private val index: Int,
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val funktionaereMembers: MutableState<List<Funktionaere>>,
) {
    /**
     * This is declared as an operator extension on ColumnScope, so it can only be invoked where a
     * ColumnScope receiver and this instance are both in scope, such as inside a Column's content
     * block.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // True as soon as any field or image of this entry is filled in
        val showRemoveIcon =
            if (
                funktionaere.functionInClub.isBlank() &&
                funktionaere.name.isBlank() &&
                funktionaere.email.isBlank() &&
                funktionaere.phone.isBlank() &&
                funktionaere.imageUri == null
            ) {
                // This branch runs only when all four text fields are blank and no local image is
                // picked, so a saved remote image alone decides. For example, blank fields with a
                // non-empty imageUrl give true, and blank fields with a null imageUrl give false.
                !funktionaere.imageUrl.isNullOrEmpty()
            } else true

        // The outer Box exists so the remove button further down can be aligned to its top-end
        // corner, overlaying the image card.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    Card(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(180.dp)
                                .clickable { imagePickerLauncher.launch("image/*") },
                        shape =
                            RoundedCornerShape(
                                topStart = 20.dp,
                                topEnd = 20.dp,
                                bottomStart = 0.dp,
                                bottomEnd = 0.dp,
                            ),
                        colors =
                            CardDefaults.cardColors(
                                containerColor =
                                    if (funktionaere.imageUri != null) {
                                        // A locally picked image takes priority over any stored
                                        // imageUrl when choosing the background.
                                        Color.Transparent
                                    } else {
                                        if (funktionaere.imageUrl.isNullOrEmpty()) {
                                            // The light tint shows only when there is neither a
                                            // local Uri nor a non-empty remote URL, marking the
                                            // empty image slot.
                                            Color(0xFFECFDF5)
                                        } else Color.Transparent
                                    },
                            ),
                        elevation =
                            CardDefaults.cardElevation(
                                defaultElevation = 0.dp,
                            ),
                    ) {
                        ClubUserImageContent(funktionaere)
                    }
                }

                Column(
                    modifier = Modifier.fillMaxWidth().padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Each field builds its update the same way: copy the list, put a copy of the
                    // rendered entry with one property changed into slot index, then assign the
                    // new list. The other properties come from the snapshot passed to this class,
                    // not from the list.
                    AppOutlinedTextField(
                        value = funktionaere.functionInClub,
                        onValueChange = { newValue ->
                            val updated =
                                funktionaereMembers.value
                                    .toMutableList()
                                    .also { it[index] = funktionaere.copy(functionInClub = newValue) }
                            funktionaereMembers.value = updated
                        },
                        label = "Funktion im Verein",
                        modifier = Modifier.fillMaxWidth(),
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Default,
                        singleLine = false,
                        minLines = 1,
                    )

                    AppOutlinedTextField(
                        value = funktionaere.name,
                        onValueChange = { newValue ->
                            val updated =
                                funktionaereMembers.value
                                    .toMutableList()
                                    .also { it[index] = funktionaere.copy(name = newValue) }
                            funktionaereMembers.value = updated
                        },
                        label = "Vor- und Nachname",
                        modifier = Modifier.fillMaxWidth(),
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Default,
                        singleLine = false,
                        minLines = 1,
                    )

                    // KeyboardType.Email only changes the soft keyboard offered; the value is
                    // stored without any validation.
                    AppOutlinedTextField(
                        value = funktionaere.email,
                        onValueChange = { newValue ->
                            val updated =
                                funktionaereMembers.value
                                    .toMutableList()
                                    .also { it[index] = funktionaere.copy(email = newValue) }
                            funktionaereMembers.value = updated
                        },
                        label = "E-Mail Adresse",
                        modifier = Modifier.fillMaxWidth(),
                        keyboardType = KeyboardType.Email,
                        imeAction = ImeAction.Default,
                        singleLine = false,
                        minLines = 1,
                    )

                    // Like the other fields, this one is multi-line because singleLine is false,
                    // and ImeAction.Default adds no move to the next field.
                    AppOutlinedTextField(
                        value = funktionaere.phone,
                        onValueChange = { newValue ->
                            val updated =
                                funktionaereMembers.value
                                    .toMutableList()
                                    .also { it[index] = funktionaere.copy(phone = newValue) }
                            funktionaereMembers.value = updated
                        },
                        label = "Telefonnummer",
                        modifier = Modifier.fillMaxWidth(),
                        keyboardType = KeyboardType.Phone,
                        imeAction = ImeAction.Default,
                        singleLine = false,
                        minLines = 1,
                    )
                }
            }

            // With two or more entries, every card shows the button. With a single entry, the
            // button shows only once it holds some data. For example, size 3 shows it on all
            // cards, size 1 with a blank entry hides it, and size 1 with a name entered shows it.
            if (funktionaereMembers.value.size > 1 || (index == 0 && showRemoveIcon)) {
                Card(
                    modifier =
                        Modifier
                            .align(Alignment.TopEnd)
                            .padding(12.dp)
                            .size(36.dp)
                            .clickable {
                                // The last remaining entry is cleared instead of removed
                                if (funktionaereMembers.value.size > 1) {
                                    // removeAt shifts every later entry down by one, so the cards
                                    // after this one must be rebuilt with their new index values
                                    // before they write again.
                                    val updated =
                                        funktionaereMembers.value
                                            .toMutableList()
                                            .apply { removeAt(index) }
                                    funktionaereMembers.value = updated
                                } else {
                                    // The only entry is replaced by a default-constructed
                                    // Funktionaere, which keeps the list at size one instead of
                                    // leaving it empty.
                                    val updated =
                                        funktionaereMembers.value
                                            .toMutableList()
                                            .apply { this[0] = Funktionaere() }
                                    funktionaereMembers.value = updated
                                }
                            },
                    shape = CircleShape,
                    colors =
                        CardDefaults.cardColors(
                            containerColor = Color.White.copy(alpha = 0.95f),
                        ),
                    elevation = CardDefaults.cardElevation(defaultElevation = 4.dp, pressedElevation = 8.dp),
                ) {
                    // The button's glyph is centred with the align modifier from the Card's column
                    // content, and the small bottom padding shifts it slightly upward within the
                    // 36 dp circle.
                    Text(
                        text = "âœ•",
                        modifier = Modifier.align(Alignment.CenterHorizontally).padding(bottom = 2.dp),
                    )
                }
            }
        }
    }
}
