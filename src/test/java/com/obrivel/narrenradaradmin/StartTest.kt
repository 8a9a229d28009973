/*
 * Launches MainActivity under Robolectric with a super-admin account signed in and the
 * "super-admin" role saved, then passes once "Super Admin" is shown.
 */
package com.obrivel.narrenradaradmin

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.obrivel.narrenradaradmin.ui.utils.SharedPreferenceUtils
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** MainActivity starts on the home of the role that is still signed in. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun signedInSuperAdminStartsOnAdminHome() {
        // Call reset first: it signs out and empties the database, so the sign-in and role set
        // below must come after it.
        TestSupport.reset()
        // account() ends signed out, so the next line signs in again.
        TestSupport.account(TestSupport.ADMIN_EMAIL, TestSupport.ADMIN_PASSWORD)
        FirebaseAuth.getInstance().signInWithEmailAndPassword(TestSupport.ADMIN_EMAIL, TestSupport.ADMIN_PASSWORD)
        SharedPreferenceUtils.saveUserRole(ApplicationProvider.getApplicationContext(), "super-admin")
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForText("Super Admin")
        }
    }
}
