/*
 * Renders the contact-address section of the club-user form inside a lazy list item: a header,
 * then a column of six outlined text fields for street, house number, postcode, town, e-mail and
 * phone. The caller owns every value as MutableState. Each field reads its state during
 * composition and writes each keystroke straight back, so the caller's state holds the form's
 * contents. The selected club only decides whether the e-mail field is enabled.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * As an extension on LazyItemScope, it can only be called from inside an item block of a lazy
 * list, though the body itself uses nothing from that scope.
 */
@Composable
fun LazyItemScope.CreateClubUserFields(
    masterAddress : MutableState<String>,
    houseNo : MutableState<String>,
    postcode : MutableState<String>,
    ort : MutableState<String>,
    masterEmail : MutableState<String>,
    masterPhone : MutableState<String>,
    selectedClub: State<ClubUser?>,
)
{
    // Header
    Text(
        "KONTAKT (VEREINSANSCHRIFT)",
        modifier = Modifier.fillMaxWidth(),
        color = green,
        fontSize = 22.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = Fonts.fuga,
        letterSpacing = 1.5.sp
    )
    // The header sits outside the Column, so the Column's 12 dp spacing does not apply to it, and
    // this spacer alone sets the 4 dp gap before the street field.
    Spacer(modifier = Modifier.height(4.dp))

    Column(
        modifier = Modifier ,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Input is stored exactly as typed, with no trimming or validation, and the asterisk in
        // each label is only text that enforces nothing here.
        AppOutlinedTextField(
            value = masterAddress.value,
            onValueChange = { masterAddress.value = it },
            label = "Straße *",
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Default,
            singleLine = false,
            maxLines = 1,
        )

        AppOutlinedTextField(
            value = houseNo.value,
            onValueChange = { houseNo.value = it },
            label = "Hausnummer *",
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Default,
            singleLine = false,
            maxLines = 1,
        )

        AppOutlinedTextField(
            value = postcode.value,
            onValueChange = { postcode.value = it },
            label = "Postleitzahl *",
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Default,
            singleLine = false,
            maxLines = 1,
        )

        AppOutlinedTextField(
            value = ort.value,
            onValueChange = { ort.value = it },
            label = "Ort *",
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Default,
            singleLine = false,
            maxLines = 1,
        )

        // Editable only while the selected club has no e-mail yet
        AppOutlinedTextField(
            value = masterEmail.value,
            onValueChange = { masterEmail.value = it},
            label = "E-Mail *",
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Default,
            singleLine = false,
            maxLines = 1,
            enabled = selectedClub.value?.masterEmail.isNullOrEmpty(),
        )

        // Unlike the e-mail field, this field stays editable whatever club is selected. For the
        // e-mail field above, a null selectedClub makes the ?. call yield null, so isNullOrEmpty
        // returns true and that field stays enabled.
        AppOutlinedTextField(
            value = masterPhone.value,
            onValueChange = { masterPhone.value = it},
            label = "Telefonnummer *",
            keyboardType = KeyboardType.Phone,
            imeAction = ImeAction.Default,
            singleLine = false,
            maxLines = 1,
        )
    }
}
