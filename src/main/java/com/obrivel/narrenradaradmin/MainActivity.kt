/*
 * Chooses the first screen from the Firebase sign-in state and the role saved on the device. It
 * then passes that screen, together with a new nav controller, to the app's navigation graph
 * inside the theme.
 */
package com.obrivel.narrenradaradmin

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.compose.rememberNavController
import com.obrivel.narrenradaradmin.ui.navigation.graph.AppNavGraph
import com.obrivel.narrenradaradmin.ui.navigation.route.Screen
import com.obrivel.narrenradaradmin.ui.theme.NarrenradaradminandroidTheme
import com.obrivel.narrenradaradmin.ui.utils.FirebaseUtils
import com.obrivel.narrenradaradmin.ui.utils.SharedPreferenceUtils

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A signed-in user starts on the home of the role saved at login, everyone else on the login.
        val startDestination = when {
            !FirebaseUtils.isUserLoggedIn() -> Screen.Login.route
            // Roles are compared as exact strings, so a missing role or one spelled any other way
            // falls through to the login.
            SharedPreferenceUtils.getUserRole(this) == "super-admin" -> Screen.AdminHome.route
            SharedPreferenceUtils.getUserRole(this) == "user" -> Screen.UserHome.route
            else -> Screen.Login.route
        }
        // The start destination is computed once in each onCreate, and rememberNavController keeps
        // the same controller across recompositions.
        setContent {
            NarrenradaradminandroidTheme {
                AppNavGraph(rememberNavController(), startDestination)
            }
        }
    }
}
