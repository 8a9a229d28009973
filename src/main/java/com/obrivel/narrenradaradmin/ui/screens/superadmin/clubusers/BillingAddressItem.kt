/*
 * Renders the billing-address block of a club form as one item of a lazy list, binding every input
 * to state holders that the caller creates and keeps. The constructor only stores references to
 * those `MutableState` objects, so each edit made here is immediately visible to the caller, and
 * changes the caller makes show up here on recomposition. A checkbox state decides whether the
 * nine billing fields are shown at all. The password pair appears only while no club is selected.
 * Its "Generieren" action routes through `generatePasswordAndToast`, which writes the same
 * generated value into both password states and confirms it with a toast.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
 * The class owns no state of its own: every constructor parameter is a shared holder, and
 * `context` is used only to show the toast after a password is generated.
 */
class BillingAddressItem(
    private val billingFirstName: MutableState<String>,
    private val billingLastName: MutableState<String>,
    private val billingFunction: MutableState<String>,
    private val billingStreet: MutableState<String>,
    private val billingHouseNo: MutableState<String>,
    private val billingPostcode: MutableState<String>,
    private val billingOrt: MutableState<String>,
    private val billingEmail: MutableState<String>,
    private val billingTelephone: MutableState<String>,
    private val billingSameAsContact: MutableState<Boolean>,
    private val selectedClub: State<ClubUser?>,
    private val password: MutableState<String>,
    private val confirmPassword: MutableState<String>,
    private val context: Context
) {

    /**
     * Declared as an operator extension on `LazyItemScope`, so an instance can be called like a
     * function from inside a `LazyColumn` `item { }` block. Each `.value` read during composition
     * subscribes this content to that state, so toggling the checkbox or changing `selectedClub`
     * recomposes the block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // RECHNUNGSADRESSE section
        Text(
            text = "RECHNUNGSADRESSE",
            modifier = Modifier.fillMaxWidth(),
            color = green,
            fontSize = 22.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = Fonts.fuga,
            letterSpacing = 1.5.sp
        )

        // The 12dp spacing applies between all children of this column: the subtitle, the checkbox
        // row, each visible billing field and the password group.
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                text = "(Wird nicht öffentlich angezeigt)",
                modifier = Modifier.fillMaxWidth(),
                color = green,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = Fonts.catamaran,
                letterSpacing = 1.5.sp
            )

            // Checkbox for same as contact address
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The checkbox and the label text next to it both write the same
                // `billingSameAsContact` state, so either one switches the address fields below on
                // or off.
                Checkbox(
                    checked = billingSameAsContact.value,
                    onCheckedChange = { billingSameAsContact.value = it },
                    colors = CheckboxDefaults.colors(
                        checkedColor = green,
                        uncheckedColor = green
                    )
                )
                // The spacer only separates the checkbox from its label; it is not part of the
                // click target.
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "Vereinsanschrift entspricht Rechnungsadresse",
                    color = green,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = Fonts.catamaran,
                    modifier = Modifier.clickable {
                        // The label flips the current value rather than setting it to true, so
                        // tapping the text behaves like tapping the checkbox itself.
                        billingSameAsContact.value = !billingSameAsContact.value
                    }
                )
            }

            // Billing address fields
            if (!billingSameAsContact.value) {
                // These fields leave composition while the checkbox is checked, but their text
                // lives in the caller's states. A value typed earlier is therefore still there
                // when the box is unchecked again. Checking the box does not clear it.
                AppOutlinedTextField(
                    value = billingFirstName.value,
                    onValueChange = { billingFirstName.value = it },
                    label = "Vorname (Vertreter des Vereins) *",
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Default,
                    singleLine = false,
                    minLines = 1
                )

                // The last name field follows the same pattern as the first name: a
                // multi-line-capable field with at least one line, writing straight into its
                // state.
                AppOutlinedTextField(
                    value = billingLastName.value,
                    onValueChange = { billingLastName.value = it },
                    label = "Nachname (Vertreter des Vereins) *",
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Default,
                    singleLine = false,
                    minLines = 1
                )

                AppOutlinedTextField(
                    value = billingFunction.value,
                    onValueChange = { billingFunction.value = it },
                    label = "Funktion des Vertreters im Verein *",
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Default,
                    singleLine = false,
                    minLines = 1
                )

                // Street and house number are kept as separate states. Both use the plain text
                // keyboard, so house numbers with letters are possible.
                AppOutlinedTextField(
                    value = billingStreet.value,
                    onValueChange = { billingStreet.value = it },
                    label = "Straße *",
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Default,
                    singleLine = false,
                    minLines = 1
                )

                AppOutlinedTextField(
                    value = billingHouseNo.value,
                    onValueChange = { billingHouseNo.value = it },
                    label = "Hausnummer *",
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Default,
                    singleLine = false,
                    minLines = 1
                )

                // The postcode uses `KeyboardType.Text`, not a number keyboard, so nothing here
                // limits the input to digits.
                AppOutlinedTextField(
                    value = billingPostcode.value,
                    onValueChange = { billingPostcode.value = it },
                    label = "Postleitzahl *",
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Default,
                    singleLine = false,
                    minLines = 1
                )

                AppOutlinedTextField(
                    value = billingOrt.value,
                    onValueChange = { billingOrt.value = it },
                    label = "Ort *",
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Default,
                    singleLine = false,
                    minLines = 1
                )

                // `KeyboardType.Email` only changes the on-screen keyboard layout; this composable
                // does not check the entered text.
                AppOutlinedTextField(
                    value = billingEmail.value,
                    onValueChange = { billingEmail.value = it },
                    label = "E-Mail *",
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Default,
                    singleLine = false,
                    minLines = 1
                )

                // The phone keyboard likewise only affects input convenience; the stored value is
                // whatever string the user types.
                AppOutlinedTextField(
                    value = billingTelephone.value,
                    onValueChange = { billingTelephone.value = it },
                    label = "Telefonnummer *",
                    keyboardType = KeyboardType.Phone,
                    imeAction = ImeAction.Default,
                    singleLine = false,
                    minLines = 1
                )
            }

            // Password fields with helper buttons (only for new club)
            if (selectedClub.value == null) {
                // This group is composed only while `selectedClub.value` is null. Selecting a club
                // removes both password fields on the next recomposition, but the values already
                // typed stay in the caller's states.
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The Box lets the Row below overlap the text field. `CenterEnd` alignment
                    // plus 48dp end padding places the overlay 48dp in from the field's right
                    // edge, so anything the field draws in that strip stays uncovered.
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // `ImeAction.Next` on the first password field and `ImeAction.Done` on the
                        // repeat field set the keyboard action for each step of entering the pair.
                        AppOutlinedTextField(
                            value = password.value,
                            onValueChange = { password.value = it },
                            label = "Passwort *",
                            isPassword = true,
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Next,
                            fontFamily = Fonts.arial,
                            modifier = Modifier.fillMaxWidth()
                        )
                        // Generate button overlay
                        Row(
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = 48.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The `clickable` modifier comes before `padding`, so the 8dp by 4dp
                            // padding is part of the tap area and the small label is easier to
                            // hit.
                            Text(
                                text = "Generieren",
                                color = green,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                modifier = Modifier
                                    .clickable {
                                        // The method receives the class's own `password` and
                                        // `confirmPassword` holders. Its writes therefore land in
                                        // the same states these two fields display, and the masked
                                        // fields update at once.
                                        generatePasswordAndToast(
                                            context,
                                            password,
                                            confirmPassword
                                        )
                                    }
                                    .padding(horizontal = 8.dp, vertical = 4.dp)
                            )
                            // This thin 1dp by 20dp bar at 30% gray draws a divider between the
                            // "Generieren" label and the strip kept free at the field's end.
                            Box(
                                modifier = Modifier
                                    .width(1.dp)
                                    .height(20.dp)
                                    .background(Color.Gray.copy(alpha = 0.3f))
                                    .padding(horizontal = 4.dp)
                            )
                        }
                    }

                    // The repeat field uses the same Box and overlay layout but with only the
                    // divider, so its separator lines up vertically with the one on the first
                    // field.
                    Box(modifier = Modifier.fillMaxWidth()) {
                        AppOutlinedTextField(
                            value = confirmPassword.value,
                            onValueChange = { confirmPassword.value = it },
                            label = "Passwort wiederholen *",
                            isPassword = true,
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Done,
                            fontFamily = Fonts.arial,
                            modifier = Modifier.fillMaxWidth()
                        )
                        // Divider overlay
                        Row(
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = 48.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {

                            // This divider matches the one in the first field in size and color,
                            // so both password rows look alike.
                            Box(
                                modifier = Modifier
                                    .width(1.dp)
                                    .height(20.dp)
                                    .background(Color.Gray.copy(alpha = 0.3f))
                                    .padding(horizontal = 4.dp)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates an 8-character value with `generateRandomPassword`, writes it into both states and
     * then shows a short toast. The toast is shown only after both writes, so the confirmation
     * appears once the fields already hold the new value. A second tap replaces the earlier value
     * in both fields. Because it creates a Toast, it is meant to run on the main thread, as it
     * does from the click handler.
     */
    private fun generatePasswordAndToast(
        context: Context,
        password: MutableState<String>,
        confirmPassword: MutableState<String>
    ) {
        val generatedPassword = generateRandomPassword(8)
        password.value = generatedPassword
        // Writing the identical string into the confirmation state keeps the two fields equal. The
        // user does not have to retype a password they cannot see.
        confirmPassword.value = generatedPassword
        Toast.makeText(context, "Passwort generiert", Toast.LENGTH_SHORT).show()
    }
}
