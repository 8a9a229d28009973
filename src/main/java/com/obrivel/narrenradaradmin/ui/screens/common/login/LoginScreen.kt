/*
 * Renders the sign-in screen and sends the signed-in account to a home screen that depends on its
 * role. Five remembered values hold the typed e-mail, the typed password, a visibility flag, the
 * loading flag and the current error text. The login button validates the fields locally and then
 * calls FirebaseUtils.login; that callback clears the loading flag and then either shows the error
 * or branches on the e-mail. Any e-mail other than two fixed admin e-mails gets the "user" role,
 * has its club profile fetched and cached in shared preferences, and lands on the user home. The
 * two admin e-mails are stored as "super-admin" together with the password and go to the admin
 * home, and both routes remove the login screen from the back stack.
 */
package com.obrivel.narrenradaradmin.ui.screens.common.login

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.google.firebase.auth.FirebaseAuth
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.background.NarrenradarBackground
import com.obrivel.narrenradaradmin.ui.components.button.GradientButton
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.navigation.route.Screen
import com.obrivel.narrenradaradmin.ui.theme.green
import com.obrivel.narrenradaradmin.ui.utils.FirebaseUtils
import com.obrivel.narrenradaradmin.ui.utils.SharedPreferenceUtils

@Composable
fun LoginScreen(navController: NavHostController) {
    // The context is captured here because the click lambdas below run outside composition, where
    // LocalContext cannot be read; it serves the preference writes, the login call and the browser
    // launch.
    val context = LocalContext.current

    // remember keeps these values only while this composable stays in composition, so recreating
    // the activity, for example on rotation, resets the typed fields.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var passwordVisible by remember { mutableStateOf(false) }
    // While this is true the button is disabled and relabelled, so a second tap cannot start
    // another login before the first callback arrives.
    var isLoading by remember { mutableStateOf(false) }
    // A null value means no error row is composed at all.
    var errorMessage by remember { mutableStateOf<String?>(null) }

    Column(
        Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Spacer(Modifier.height(16.dp))

        Text(
            stringResource(id = R.string.app_name),
            modifier = Modifier.fillMaxWidth(),
            color = green,
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Fonts.fuga,
            letterSpacing = 1.5.sp,
            textAlign = TextAlign.Center
        )

        Spacer(Modifier.height(32.dp))

        Column(
            Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            AppOutlinedTextField(
                value = email,
                onValueChange = { email = it },
                label = stringResource(id = R.string.email),
                placeholder = stringResource(id = R.string.enter_your_email),
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next
            )

            Spacer(Modifier.height(16.dp))
            AppOutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = stringResource(id = R.string.password),
                placeholder = stringResource(id = R.string.enter_your_password),
                isPassword = true,
                imeAction = ImeAction.Done,
                fontFamily = Fonts.arial
            )

            AppText(
                text = "Passwort vergessen",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .clickable {
                        // No popUpTo is used here, so pressing back on the forgot-password screen
                        // returns to this login screen.
                        navController.navigate(Screen.Forgot.route)
                    },
                fontSize = 14.sp,
                color = green,
                textAlign = TextAlign.End
            )

            // Display error message if any
            errorMessage?.let {
                // This row is composed only while errorMessage is non-null, and each button press
                // clears it first, so only the latest failure is shown.
                AppText(
                    text = it,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    fontSize = 14.sp,
                    color = MaterialTheme.colorScheme.error,
                    textAlign = TextAlign.Center
                )
            }

            Spacer(Modifier.height(32.dp))

            // Gradient button
            GradientButton(
                text = if (isLoading) "Logging in..." else "Login",
                modifier = Modifier.fillMaxWidth(),
                enabled = !isLoading,
                onClick = {
                    // Clear previous error
                    errorMessage = null

                    // Validate inputs
                    when {
                        // The checks run in order and the first one that fails sets the message.
                        // For example, a filled e-mail with password "abc12" passes the blank
                        // check and then fails the length check, because 5 is less than 6.
                        email.isBlank() -> {
                            errorMessage = "E-Mail-Adresse darf nicht leer sein."
                        }
                        password.isBlank() -> {
                            errorMessage = "Passwort darf nicht leer sein."
                        }
                        password.length < 6 -> {
                            errorMessage = "Passwort muss mindestens 6 Zeichen lang sein."
                        }
                        else -> {
                            // Start loading
                            isLoading = true

                            // Perform login
                            FirebaseUtils.login(context, email.trim(), password.trim()) { success, message ->
                                isLoading = false

                                // isLoading is already false at this point, so on failure the
                                // button is enabled again and a retry is possible.
                                if (success) {
                                    // Login successful, navigate to the next screen
                                    if (email.trim() != "superadmin@console.example" && email.trim() != "admin@console.example") {
                                        // The role is saved before the profile fetch, so it stays
                                        // stored even when onError keeps the user on this screen
                                        // with a message.
                                        SharedPreferenceUtils.saveUserRole(context, "user")
                                            // The uid of the account that has just signed in is
                                            // used as the club id. If the fetch succeeds with a
                                            // null user, the image and name preferences are left
                                            // as they were, but navigation still happens.
                                            FirebaseUtils.getClubUserById(
                                                clubId = FirebaseAuth.getInstance().uid.toString(),
                                                onSuccess = { user ->
                                                    user?.let {
                                                        SharedPreferenceUtils.saveUserImage(context, user.clubImageUrl)
                                                        SharedPreferenceUtils.saveUserName(context, user.clubName)
                                                    }
                                                    navController.navigate(Screen.UserHome.route) {
                                                        // With inclusive set to true, the login destination
                                                        // itself is popped as well, so pressing back from
                                                        // the user home does not return here.
                                                        popUpTo(Screen.Login.route) { inclusive = true }
                                                    }
                                                },
                                                onError = {
                                                    errorMessage = it
                                                }
                                            )


                                    } else {
                                        // The admin branch skips the club profile fetch and
                                        // navigates at once.
                                        SharedPreferenceUtils.saveUserRole(context, "super-admin")
                                        // The password is stored as it was typed, without the trim
                                        // applied to the login call.
                                        SharedPreferenceUtils.savePassword(context, password)
                                        navController.navigate(Screen.AdminHome.route) {
                                            popUpTo(Screen.Login.route) { inclusive = true }
                                        }
                                    }
                                } else {
                                    // Login failed, display error message
                                    errorMessage = message ?: "Unknown error"
                                }
                            }
                        }
                    }
                }
            )

            // A weighted spacer takes whatever height remains in the inner column, which places
            // the registration link after the form.
            Spacer(Modifier.weight(1f))

            val text = stringResource(id = R.string.registrierungsanfrage)
            AppText(
                text = text,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // An ACTION_VIEW intent with an https URI opens the page in whichever app
                        // on the device handles web links.
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://signup.example/registrierung/")
                        )
                        context.startActivity(intent)
                    },
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * matches() requires the whole string to fit Android's EMAIL_ADDRESS pattern, so text before or
 * after a valid address makes the result false.
 */
private fun isValidEmail(email: String): Boolean {
    return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
}

/**
 * The preview draws only the background with empty content, because LoginScreen needs a
 * NavHostController and so cannot be called here.
 */
@Preview(showSystemUi = true, showBackground = true)
@Composable
fun LoginPreview() {
    NarrenradarBackground {
    }
}
