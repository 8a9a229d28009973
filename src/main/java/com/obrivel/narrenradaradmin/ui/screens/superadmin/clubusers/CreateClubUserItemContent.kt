/*
 * Renders the club-details part of a club-user creation form inside a lazy list item. It shows a
 * heading and then text fields that write each keystroke straight into MutableState holders owned
 * by the caller, so the caller both keeps and reads the form values. The two register fields are
 * shown only while registeredCheck is false. The membership "as of" date is chosen in a date
 * picker dialog shown while showDatePicker is true. OK copies the picker's selection into stand
 * and closes the dialog, while dismissing or cancelling closes it and leaves stand unchanged.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.theme.Green
import com.obrivel.narrenradaradmin.ui.utils.pickedDayFormat

import java.util.Date

/**
 * Declared on LazyItemScope so it can only be called from a lazy list item. The body itself uses
 * no member of that scope.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LazyItemScope.CreateClubUserItemContent(
    associationRegister: MutableState<String>,
    eintrag: MutableState<String>,
    clubName: MutableState<String>,
    grundungsjahr: MutableState<String>,
    mitgliederzahl: MutableState<String>,
    registeredCheck: MutableState<Boolean>,
    showDatePicker: MutableState<Boolean>,
    stand: MutableState<Long?>,
    datePickerState: DatePickerState,
) {
    // The heading comes from a string resource and is uppercased at runtime, so every translation
    // of it shows in capitals.
    Text(
        text = stringResource(R.string.profile_nzg).uppercase(),
        modifier = Modifier.fillMaxWidth(),
        color = Green,
        fontSize = 22.sp,
        fontFamily =
            Fonts.fuga,
        fontWeight = FontWeight.Medium,
        letterSpacing = 1.5.sp,
    )
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Hiding these fields does not clear associationRegister or eintrag. Text typed before
        // registeredCheck became true stays in the caller's state.
        if (!registeredCheck.value) {
            AppOutlinedTextField(
                value = associationRegister.value,
                onValueChange = { associationRegister.value = it },
                label = "Vereinsname (lt. Vereinsregister) *",
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Default,
                maxLines = 1,
            )
            // The number keyboard only changes the input method. The value is stored as a raw
            // string without any check here, so pasted non-digits still land in eintrag.
            AppOutlinedTextField(
                value = eintrag.value,
                onValueChange = { eintrag.value = it },
                label = "Eintragung ins Vereinsregister (Jahr)",
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Default,
                maxLines = 1,
            )
        }
        AppOutlinedTextField(
            value = clubName.value,
            onValueChange = { clubName.value = it },
            label = "Vereinsname (der öffentlich angezeigt werden soll) *",
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Default,
            maxLines = 1,
        )
        AppOutlinedTextField(
            value = grundungsjahr.value,
            onValueChange = { grundungsjahr.value = it },
            label = "Gründungsjahr *",
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Default,
            maxLines = 1,
        )
        // The member count is also kept as an unparsed string, and any conversion is left to
        // whoever reads mitgliederzahl.
        AppOutlinedTextField(
            value = mitgliederzahl.value,
            onValueChange = { mitgliederzahl.value = it },
            label = "Mitgliederzahl *",
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Default,
            maxLines = 1,
        )
        // The read-only date field sits in a clickable box that opens the date picker
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { showDatePicker.value = true },
        ) {
            // With no date chosen yet, the field shows empty text under its label.
            val standText =
                if (stand.value != null) {
                    // The !! holds because of the null check above. The picker gives UTC midnight,
                    // so the day is read in UTC: millis for 5 March 2024 render as "05.03.2024".
                    pickedDayFormat("dd.MM.yyyy").format(Date(stand.value!!))
                } else {
                    ""
                }
            // Because enabled is false, the field does not take the tap itself, and the
            // surrounding Box's click handler receives it. The empty onValueChange keeps the text
            // fixed to standText.
            AppOutlinedTextField(
                value = standText,
                onValueChange = {},
                label = "Mitgliederzahl Stand (Datum) *",
                readOnly = true,
                enabled = false,
            )
        }
        // The dialog is only composed while the flag is true, so setting it false in any handler
        // removes it.
        if (showDatePicker.value) {
            // Tapping outside the dialog or pressing back runs onDismissRequest, which closes the
            // dialog without saving. If OK is pressed with no day selected, selectedDateMillis is
            // null, so stand becomes null and the field empties.
            DatePickerDialog(
                onDismissRequest = { showDatePicker.value = false },
                confirmButton = {
                    TextButton(
                        onClick = {
                            stand.value = datePickerState.selectedDateMillis
                            showDatePicker.value = false
                        },
                    ) {
                        Text("OK")
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showDatePicker.value = false }) {
                        // Cancel keeps the previous stand value in place.
                        Text("Abbrechen")
                    }
                },
            ) {
                // The picker edits the caller's datePickerState. If a day is tapped and the dialog
                // is then cancelled, that day is still selected when the dialog reopens, although
                // stand still holds the old date.
                DatePicker(state = datePickerState)
            }
        }
    }
}
