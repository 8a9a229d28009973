/*
 * Builds the bank-details section of the club-user creation form. It draws a green heading, then a
 * small gap, then a column of four text fields. The caller creates and owns the four MutableState
 * holders and passes them to the constructor. Each field reads its shown text from one holder and
 * writes every edit back to that same holder, so the caller sees the input through the states it
 * already holds.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * The class keeps references to the caller's state objects rather than copies of their text, so a
 * write made in a field callback shows wherever that state is read.
 */
internal class CreateClubUserScreenBankItem(
    private val billingAccountHolderName: MutableState<String>,
    private val billingIBAN: MutableState<String>,
    private val billingSWIFT: MutableState<String>,
    private val billingBankName: MutableState<String>,
) {

    /**
     * Because invoke is an operator, a caller can call an instance like a function, for example
     * bankItem(this) inside a LazyColumn item block.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text(
            text = "BANKVERBINDUNG",
            modifier = Modifier.fillMaxWidth(),
            color = green,
            fontSize = 22.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = Fonts.fuga,
            letterSpacing = 1.5.sp,
        )
        // The 6 dp spacer sets the gap between the heading and the first field, while spacedBy
        // sets a 12 dp gap between the fields themselves.
        Spacer(modifier = Modifier.height(6.dp))
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Each callback stores the text exactly as given, with no trimming and no IBAN or BIC
            // format check at this point.
            AppOutlinedTextField(
                value = billingAccountHolderName.value,
                onValueChange = { billingAccountHolderName.value = it },
                label = "Name des Kontoinhabers",
                singleLine = false,
                maxLines = 1,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Default,
            )
            AppOutlinedTextField(
                value = billingIBAN.value,
                onValueChange = { billingIBAN.value = it },
                label = "IBAN",
                singleLine = false,
                maxLines = 1,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Default,
            )
            AppOutlinedTextField(
                value = billingSWIFT.value,
                onValueChange = { billingSWIFT.value = it },
                label = "BIC/SWIFT",
                singleLine = false,
                maxLines = 1,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Default,
            )
            AppOutlinedTextField(
                value = billingBankName.value,
                onValueChange = { billingBankName.value = it },
                label = "Name der Bank",
                singleLine = false,
                maxLines = 1,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Default,
            )
        }
    }
}
