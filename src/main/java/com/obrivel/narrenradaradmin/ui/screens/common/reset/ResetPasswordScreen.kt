/*
 * Shows a form for changing the signed-in user's password, with the current password, a new
 * password and its confirmation each held in remembered Compose state. Tapping the gradient button
 * first checks that all three fields are non-blank and that the last two match, and shows a toast
 * if either check fails. It then sets isLoading, which shows the loader and disables the button,
 * and passes the passwords to FirebaseUtils.resetPassword. Both callbacks clear isLoading. On
 * success the new password is stored for a "super-admin" role, a toast is shown and the back stack
 * is popped; on error the callback's message is toasted.
 */
package com.obrivel.narrenradaradmin.ui.screens.common.reset

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.background.NarrenradarBackground
import com.obrivel.narrenradaradmin.ui.components.button.GradientButton
import com.obrivel.narrenradaradmin.ui.components.button.RoundedGreenButton
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.utils.FirebaseUtils
import com.obrivel.narrenradaradmin.ui.utils.LoaderUtils
import com.obrivel.narrenradaradmin.ui.utils.SharedPreferenceUtils

@Composable
fun ResetPasswordScreen(navController: NavHostController) {
    // remember keeps these values across recompositions only, so a configuration change such as
    // rotation resets the fields to empty strings.
    var password by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    // This one flag drives both the loading indicator and the button's enabled state, so a second
    // tap cannot start another request while one is running.
    var isLoading by remember { mutableStateOf(false) }
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .background(Color.Transparent),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The empty onClick means this button only shows the uppercased reset_password string and
        // does nothing when tapped.
        RoundedGreenButton(text = stringResource(id = R.string.reset_password).uppercase(), onClick = {})
        LoaderUtils.LoadingIndicator(
            isLoading = isLoading,
            message = "Passwort ändern..."
        )

        AppOutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = "Passwort*",
            isPassword = true,
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Next,
            fontFamily = Fonts.arial
        )

        AppOutlinedTextField(
            value = newPassword,
            onValueChange = { newPassword = it },
            label = "Neues Passwort*",
            isPassword = true,
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Next,
            fontFamily = Fonts.arial
        )

        AppOutlinedTextField(
            value = confirmPassword,
            onValueChange = { confirmPassword = it },
            label = "Neues Passwort bestätigen*",
            isPassword = true,
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done,
            fontFamily = Fonts.arial
        )

        GradientButton(
            text = "Passwort ändern",
            onClick = {
                if (password.isNotBlank() && newPassword.isNotBlank() && confirmPassword.isNotBlank()) {
                    // The comparison is exact and case-sensitive, so "Abc" against "abc" gives the
                    // mismatch toast. The current password is never compared with the new one, so
                    // the two may be equal.
                    if (newPassword == confirmPassword) {
                        // The flag is set before the call so the indicator appears and the button
                        // is disabled right away.
                        isLoading = true
                        FirebaseUtils.resetPassword(
                            currentPassword = password,
                            newPassword = newPassword,
                            onSuccess = {
                                isLoading = false
                                // Neues Passwort speichern
                                val role = SharedPreferenceUtils.getUserRole(context)

                                if (role  == "super-admin") {
                                    // This runs only when the stored role equals "super-admin"
                                    // exactly; any other value skips saving.
                                    SharedPreferenceUtils.savePassword(context, newPassword)
                                }

                                Toast.makeText(context, "Passwort erfolgreich geändert", Toast.LENGTH_SHORT).show()
                                navController.popBackStack()
                            },
                            onError = {
                                isLoading = false
                                Toast.makeText(context, it, Toast.LENGTH_LONG).show()
                            }
                        )
                    } else {
                        Toast.makeText(context, "Passwörter stimmen nicht überein", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(context, "Bitte alle Felder ausfüllen", Toast.LENGTH_SHORT).show()
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading
        )
    }
}



/**
 * The preview draws NarrenradarBackground with an empty content lambda, so ResetPasswordScreen
 * itself is not rendered here.
 */
@Preview(showBackground = true)
@Composable
fun ResetPasswordScreenPreview() {
    NarrenradarBackground {
    }
}
