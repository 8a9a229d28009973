/*
 * Builds the character list of a form from a MutableState owned by the caller, so every edit made
 * here lands in that state. Each card gets its own image-picker launcher tied to the card's list
 * position, and the card body comes from CharacterCardContent, which receives the whole state. A
 * trailing card appends a blank Character. The file also holds the saving indicator, driven by a
 * loading flag in the same state style.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Character
import com.obrivel.narrenradaradmin.ui.theme.green
import com.obrivel.narrenradaradmin.ui.utils.LoaderUtils

/**
 * The Narrenfiguren: one card per character, each with its own image picker, and a card that
 * appends an empty character. Every change assigns a new list to the caller's state.
 */
@Composable
internal fun CharactersSection(characters: MutableState<List<Character>>) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            text = stringResource(R.string.narrenfiguren).uppercase(),
            modifier = Modifier.fillMaxWidth(),
            color = green,
            fontSize = 22.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = Fonts.fuga,
            letterSpacing = 1.5.sp
        )
        // Remembered calls inside the loop are matched by call order, so the n-th launcher stays
        // paired with the n-th card on each recomposition.
        characters.value.forEachIndexed { index, character ->
            // A cancelled pick yields null and leaves the character unchanged.
            val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
                uri?.let {
                    // Copies the list and replaces one element, because assigning a new List is
                    // what notifies readers of the MutableState, while changing the old list in
                    // place would not. For example, a pick on index 1 of three characters yields a
                    // new three-element list in which only element 1 has the new imageUri.
                    characters.value = characters.value.toMutableList().apply {
                        this[index] = this[index].copy(imageUri = it)
                    }
                }
            }
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 8.dp, pressedElevation = 12.dp)
            ) {
                // The value returned by CharacterCardContent is invoked to draw the card body. It
                // is given the index, the launcher, the character and the full state, so it can
                // start a pick and write edits back.
                with(CharacterCardContent(index, launcher, character, characters)) { invoke() }
            }
        }
        // The whole card is clickable, and each tap appends a default Character. For example, two
        // characters become three, and on the next composition the new card appears with its own
        // launcher.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { characters.value = characters.value + Character() },
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.Transparent),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            AddMemberCardContent(stringResource(R.string.add_more_characters))
        }
    }
}

/**
 * The saving dialog, shown while the form is being submitted.
 */
@Composable
internal fun LoadingSection(isLoading: MutableState<Boolean>) {
    // Reads the state's current value, so the indicator follows whatever the submitting code sets
    // in the flag.
    LoaderUtils.LoadingIndicator(isLoading = isLoading.value, message = stringResource(R.string.saving))
}
