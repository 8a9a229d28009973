/*
 * Shows a form where an admin sets a new password for the user identified by userId, entering it
 * twice. On submit the two entries are compared, and only a match sets the loading flag and hands
 * the password to FirebaseUtils.resetUserPassword. The loading flag both disables the button and
 * shows the loader. On success the screen clears the flag, shows a toast and pops the back stack.
 * On error it shows the message and clears the flag, so the user can retry.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.reset

import android.util.Log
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

/**
 * userId is passed unchanged as the uid of the reset call and is also a key of the remembered
 * click handler, so a new id yields a new handler.
 */
@Composable
fun ClubResetPasswordScreen(navController: NavHostController,  userId: String,) {
    var password by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    // Each field's text lives in remembered state, so typing recomposes the screen and the values
    // survive recomposition while the screen stays composed.
    var confirmPassword by remember { mutableStateOf("") }

    // True from submit until either Firebase callback runs; since the button is enabled only when
    // this is false, a second submit cannot start while one is pending.
    var isLoading by remember { mutableStateOf(false) }

    val context = LocalContext.current

    Column(
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .background(Color.Transparent)

    ) {

        // HEADER

        RoundedGreenButton(text = stringResource(R.string.reset_password).uppercase()) {

        }

        // LOADER
        LoaderUtils.LoadingIndicator(isLoading = isLoading, message = "Passwort ändern...")


        AppOutlinedTextField(
            value = newPassword,
            onValueChange = { newPassword = it },
            label = "Neues Passwort*",
            isPassword = true,
            fontFamily = Fonts.arial,
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Next
        )

        AppOutlinedTextField(
            value = confirmPassword,
            onValueChange = { confirmPassword = it },
            label = "Neues Passwort bestätigen*",
            isPassword = true,
            fontFamily = Fonts.arial,
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done
        )

        // --------------------------------
        // Submit Button
        // --------------------------------
        GradientButton(
            text = "Passwort ändern",
            enabled = !isLoading,
            onClick = remember(context, userId, navController) { onClick@{
                    // Plain string equality, so two empty fields also count as matching and go on
                    // to the reset.
                    if (newPassword != confirmPassword) {
                        Toast.makeText(context, "Passwörter stimmen nicht überein", Toast.LENGTH_SHORT).show()
                        return@onClick
                    }

                    // Set before the call so the button is disabled and the loader shown at once.
                    isLoading = true

                    Log.e("ClubResetPasswordScreen", "Resetting password for user: $userId")

                    // The handler is remembered with only context, userId and navController as
                    // keys, yet it still sees the latest text because the delegated locals are
                    // read through their state objects at click time.
                    FirebaseUtils.resetUserPassword(
                        uid = userId,
                        newPassword = newPassword,
                        onSuccess = { userData ->


                            isLoading = false
                            Toast.makeText(context, "Passwort erfolgreich geändert", Toast.LENGTH_SHORT).show()
                            navController.popBackStack()
                        },
                        onError = { errorMessage ->

                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
                            isLoading = false
                        }
                    )
                }
            },
            modifier = Modifier.fillMaxWidth()
        )

    }
}

@Preview
@Composable
fun ResetPasswordScreenPreview() {
    // Wraps the screen in the app background and gives it a fresh NavHostController with no graph
    // and a sample user id, so only the layout is rendered.
    NarrenradarBackground{
        ClubResetPasswordScreen(
            navController = NavHostController(
                LocalContext.current
            ),
            userId = "testUser123"
        )
    }
}
