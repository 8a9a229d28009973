/*
 * Keeps the entered address and a loading flag in composable state and sends the reset request
 * through FirebaseUtils. The callback clears the loader and then either pops this screen or shows
 * the error. A blank address is stopped by a toast and never reaches Firebase.
 */
package com.obrivel.narrenradaradmin.ui.screens.common.forgot

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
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
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.button.GradientButton
import com.obrivel.narrenradaradmin.ui.components.button.RoundedGreenButton
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.utils.FirebaseUtils
import com.obrivel.narrenradaradmin.ui.utils.LoaderUtils

/**
 * Asks Firebase to send a password reset e-mail to the entered address. On success the screen
 * returns to the login; on error the address stays for another try.
 */
@Composable
fun ForgotPasswordScreen(navController: NavHostController) {
    // Kept with remember rather than rememberSaveable, so the typed address survives recomposition
    // but not a configuration change.
    var email by remember { mutableStateOf("") }
    // While this is true, the loader shows and the reset button is disabled, so the button cannot
    // start a second request before the callback arrives.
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
        // Serves as the screen's title; its click handler is empty.
        RoundedGreenButton(text = "Passwort vergessen".uppercase(), onClick = {})
        LoaderUtils.LoadingIndicator(
            isLoading = isLoading,
            message = "E-Mail wird gesendet..."
        )

        AppOutlinedTextField(
            value = email,
            onValueChange = { email = it },
            label = stringResource(id = R.string.email),
            placeholder = stringResource(id = R.string.enter_your_email),
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Done,
            fontFamily = Fonts.arial
        )

        GradientButton(
            text = stringResource(id = R.string.reset_password),
            onClick = {
                if (email.isNotBlank()) {
                    isLoading = true
                    // The callback resets isLoading before it branches; without that, the button
                    // would stay disabled after either outcome.
                    FirebaseUtils.forgotPassword(context, email.trim()) { success, error ->
                        isLoading = false
                        if (success) {
                            Toast.makeText(context, "E-Mail zum Zurücksetzen des Passworts wurde gesendet", Toast.LENGTH_LONG).show()
                            // Pops this screen instead of navigating forward, so no new entry is
                            // added to the back stack.
                            navController.popBackStack()
                        } else {
                            // A null error falls back to the generic text.
                            Toast.makeText(context, error ?: "E-Mail konnte nicht gesendet werden", Toast.LENGTH_LONG).show()
                        }
                    }
                } else {
                    Toast.makeText(context, "Bitte E-Mail-Adresse eingeben", Toast.LENGTH_SHORT).show()
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading
        )

        // This button is not disabled while loading, so the user can leave while a request is
        // still running.
        OutlinedButton(
            onClick = { navController.popBackStack() },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Zurück zum Login", color = MaterialTheme.colorScheme.onSurface)
        }
    }
}
