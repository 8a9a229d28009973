/*
 * Renders one editable card for a single entry in a list of characters held in a shared
 * MutableState, and writes every edit back into that list. The composable invoke draws an image
 * area that starts the image picker through the given launcher, four text fields and, when the
 * list holds more than one entry, a remove button. Each field change goes through a companion
 * helper that copies the list, replaces the entry at index with a modified copy of the captured
 * character and assigns the new list, which makes Compose recompose. The index passed in has to
 * match the position of character in the list, since it is used for both replacing and removing.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.textField.AppMultilineOutlinedTextField
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Character

/**
 * Holds everything one card needs. The index and character come from the caller's iteration over
 * charactersState, while the launcher is shared and owned by the caller.
 */
data class CharacterCardContent(
    val index: Int,
    val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    val character: Character,
    val charactersState: MutableState<List<Character>>
) {
    /**
     * Declared as a member extension on ColumnScope, so it can only be invoked where a ColumnScope
     * receiver is in scope, for example inside a Column.
     */
    @Composable
    operator fun ColumnScope.invoke()
    {
        // The outer Box lets the remove button be drawn over the top-end corner of the column
        // instead of taking space in it.
        Box(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // Image area at the top of the card
                Box(modifier = Modifier.fillMaxWidth()) {
                    // An empty imageUrl counts as missing, the same as null, so a character with
                    // imageUri null and imageUrl "" gets the light placeholder background.
                    val cardBackground = if (character.imageUri == null && character.imageUrl.isNullOrEmpty()) {
                        Color(0xFFECFDF5) // Light green for placeholder
                    } else {
                        Color.Transparent
                    }

                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(180.dp)
                            .clickable {
                                // Only filters the picker to image MIME types; the chosen Uri goes
                                // to the launcher's callback, which this card does not handle.
                                imagePickerLauncher.launch("image/*")
                            },
                        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
                        colors =
                            CardDefaults.cardColors(
                                containerColor = cardBackground
                            ),
                        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                        border = null
                    ) {
                        CharacterImageContent(character)
                    }
                }

                Column(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(20.dp)
                ) {
                    // The field is controlled: the text shown comes from character, so typed input
                    // only appears after the list update recomposes this card with the new entry.
                    AppOutlinedTextField(
                        value = character.title,
                        onValueChange = { newValue ->
                            updateTitle(charactersState, index, character, newValue)
                        },
                        label = "Narrenfigur",
                        modifier = Modifier.fillMaxWidth(),
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Default,
                        singleLine = false,
                        minLines = 1
                    )

                    Spacer(modifier = Modifier.height(12.dp))

                    AppOutlinedTextField(
                        value = character.narrenruf,
                        onValueChange = { newValue ->
                            updateNarrenruf(charactersState, index, character, newValue)
                        },
                        label = "Narrenruf",
                        modifier = Modifier.fillMaxWidth(),
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Default,
                        singleLine = false,
                        minLines = 1
                    )

                    Spacer(modifier = Modifier.height(12.dp))

                    // The number keyboard only changes the on-screen keys; the value stays a
                    // String and is stored without parsing or checks.
                    AppOutlinedTextField(
                        value = character.foundingYear,
                        onValueChange = { newValue ->
                            updateFoundingYear(charactersState, index, character, newValue)
                        },
                        label = "Erscheinungsjahr",
                        modifier = Modifier.fillMaxWidth(),
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Default,
                        singleLine = false,
                        minLines = 1
                    )

                    Spacer(modifier = Modifier.height(12.dp))

                    // Uses the multiline field with a 200 dp minimum height, because the
                    // description is expected to be longer than the other fields.
                    AppMultilineOutlinedTextField(
                        value = character.description,
                        onValueChange = { newValue ->
                            updateDescription(charactersState, index, character, newValue)
                        },
                        label = stringResource(R.string.description),
                        modifier = Modifier.fillMaxWidth(),
                        keyboardType = KeyboardType.Text,
                        enabled = true,
                        textAlign = TextAlign.Start,
                        minHeight = 200.dp
                    )
                }
            }

            // Hiding the button for a single entry means removing through this card can never
            // leave the list empty.
            if (charactersState.value.size > 1) {
                Card(
                    modifier =
                        Modifier
                            .align(Alignment.TopEnd)
                            .padding(12.dp)
                            .size(36.dp)
                            .clickable {
                                // A fresh list is assigned instead of mutating the old one,
                                // because MutableState only notices a new value. After removal
                                // every later entry moves down one position, so with entries at 0,
                                // 1 and 2 and index 1 removed, the old entry 2 becomes index 1.
                                charactersState.value = charactersState.value.toMutableList().apply {
                                    removeAt(index)
                                }
                            },
                    shape = CircleShape,
                    colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.95f)),
                    elevation = CardDefaults.cardElevation(defaultElevation = 4.dp, pressedElevation = 8.dp),
                    border = null
                )
                {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Entfernen",
                        tint = Color.Black,
                        modifier = Modifier.padding(8.dp)
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Copies the current list, puts a copy of the captured character with the new title at
         * index and assigns the result. Other fields keep the values this card was given. With
         * three entries, index 1 and "Hexe", positions 0 and 2 stay as they are and position 1
         * gets the new title. An index outside 0 until size makes set throw
         * IndexOutOfBoundsException.
         */
        private fun updateTitle(charactersState: MutableState<List<Character>>, index: Int, character: Character, newValue: String) {
            charactersState.value =
                charactersState.value.toMutableList().apply {
                    set(index, character.copy(title = newValue))
                }
        }

        /**
         * Same replacement pattern as updateTitle, changing only description.
         */
        private fun updateDescription(charactersState: MutableState<List<Character>>, index: Int, character: Character, newValue: String) {
            charactersState.value =
                charactersState.value.toMutableList().apply {
                    set(index, character.copy(description = newValue))
                }
        }

        /**
         * Same replacement pattern, storing the raw text as foundingYear, so an empty string or
         * non-digit input is kept as typed.
         */
        private fun updateFoundingYear(charactersState: MutableState<List<Character>>, index: Int, character: Character, newValue: String) {
            charactersState.value =
                charactersState.value.toMutableList().apply {
                    set(index, character.copy(foundingYear = newValue))
                }
        }

        /**
         * Same replacement pattern, changing only narrenruf.
         */
        private fun updateNarrenruf(charactersState: MutableState<List<Character>>, index: Int, character: Character, newValue: String) {
            charactersState.value =
                charactersState.value.toMutableList().apply {
                    set(index, character.copy(narrenruf = newValue))
                }
        }
    }
}
