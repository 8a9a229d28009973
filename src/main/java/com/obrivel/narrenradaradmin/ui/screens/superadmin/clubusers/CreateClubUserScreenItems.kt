/*
 * Renders the editable list of Funktionaere entries followed by a card that appends a new blank
 * entry. All state lives in the shared funktionaereMembers MutableState: every edit, removal or
 * addition builds a mutable copy of the current list, changes it and assigns the copy back, so the
 * state gets a new list value rather than being mutated in place. Each entry gets its own
 * image-picker launcher, whose result writes the picked URI into that entry's position.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Funktionaere
import kotlin.collections.toMutableList

// Funktionäre
    internal class CreateClubUserScreenItems(
        private val keyboardController: SoftwareKeyboardController?,
        private val funktionaereMembers: MutableState<List<Funktionaere>>
    ) {
        /**
         * Emits one card per list entry plus the add card; the item callbacks address entries by
         * their position in the list as it was during this composition.
         */
        @Composable
        operator fun invoke(
            itemScope: LazyItemScope
        ) {
            // Index and entry are captured per pass, so after a removal the list recomposes and,
            // for example, the entry that was at index 2 of three is drawn and addressed at index
            // 1.
            funktionaereMembers.value.forEachIndexed { index, funktionaere ->
                val launcher = rememberLauncherForActivityResult(
                    contract = ActivityResultContracts.GetContent(),
                    onResult = {
                        it?.let { uri ->
                            funktionaereMembers.value =
                                funktionaereMembers.value.toMutableList().apply {
                                    // A null result, as when the picker is dismissed, leaves the
                                    // list untouched; otherwise the entry captured in this pass is
                                    // copied with the new imageUri and stored at the same index.
                                    this[index] = funktionaere.copy(imageUri = uri)
                                }
                        }
                    }
                )

                // White rounded card with an 8dp shadow that rises to 12dp while pressed, holding
                // one entry's editor.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 8.dp, pressedElevation = 12.dp)
                ) {


                    // Each change callback reassigns the whole list so the state observes a new
                    // value.
                    FunktionaereCard(
                        funktionaere = funktionaere,
                        onNameChange = {
                            funktionaereMembers.value =
                                funktionaereMembers.value.toMutableList().apply {
                                    // Copies from this[index] of the fresh copy, the current
                                    // state, rather than from the captured funktionaere, so only
                                    // the name field changes and the other fields keep their
                                    // latest values.
                                    this[index] = this[index].copy(
                                        name = it
                                    )
                                }
                        },
                        onFunctionChange = {
                            funktionaereMembers.value =
                                funktionaereMembers.value.toMutableList().apply {
                                    // Same copy-and-replace pattern, changing only functionInClub.
                                    this[index] = this[index].copy(
                                        functionInClub = it
                                    )
                                }
                        },
                        onGsmChange = {
                            funktionaereMembers.value =
                                funktionaereMembers.value.toMutableList().apply {
                                    // Same pattern, changing only phone.
                                    this[index] = this[index].copy(
                                        phone = it
                                    )
                                }
                        },
                        onEmailChange = {
                            funktionaereMembers.value =
                                funktionaereMembers.value.toMutableList().apply {
                                    // Same pattern, changing only email.
                                    this[index] = this[index].copy(
                                        email = it
                                    )
                                }
                        },
                        onImageClick = {
                            launcher.launch("image/*")
                        },
                        onRemoveClick = {
                            funktionaereMembers.value = funktionaereMembers.value.toMutableList().apply {
                                // Later entries shift down by one, so the entry at index 3 becomes
                                // index 2 in the next composition.
                                removeAt(index)
                            }
                        },
                    )
                }
            }
            // Separates the last entry card from the add card.
            Spacer(modifier = Modifier.height(20.dp))
            // Transparent, flat card whose click first hides the soft keyboard, if a controller
            // exists, and then appends an entry.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = {
                        keyboardController?.hide()
                        funktionaereMembers.value =
                            funktionaereMembers.value.toMutableList().apply {
                                // The new entry is built from the Funktionaere constructor
                                // defaults and goes at the end of the list.
                                add(Funktionaere())
                            }
                    }),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
            ) {
                // Shows the add label inside the clickable card.
                AddMemberCardContent("Funktionär hinzufügen")
            }
        }

    }
