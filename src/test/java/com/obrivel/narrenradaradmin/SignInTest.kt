/*
 * Covers MainActivity's login screen and the account actions reached from it, using the admin
 * login and one club created in setUp. The tests check the order of input checks before sign-in
 * and landing on the admin or club home. They also check the registration link and password reset
 * requests recorded in FirebaseAuth.passwordResetRequests. The last two tests cover changing one's
 * own password and logging out. The password-changing test puts the old password back with
 * setPasswordByUid.
 */
package com.obrivel.narrenradaradmin

import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.obrivel.narrenradaradmin.ui.utils.SharedPreferenceUtils
import com.google.firebase.auth.FirebaseAuth
import com.obrivel.narrenradaradmin.TestSupport.ADMIN_EMAIL
import com.obrivel.narrenradaradmin.TestSupport.ADMIN_PASSWORD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private lateinit var clubUid: String

    @Before
    fun setUp() {
        TestSupport.reset()
        TestSupport.account(ADMIN_EMAIL, ADMIN_PASSWORD)
        clubUid = TestSupport.club()
    }

    @Test
    fun loginChecksInputAndMapsAuthErrors() {
        // Waits for the login screen before the first click.
        rule.waitForText("Passwort vergessen")
        rule.onNodeWithText("Login").performClick()
        // Checks run in order: empty email, empty password, fewer than 6 characters, then the
        // sign-in itself. 123 fails the length check, while 1234567 reaches sign-in and is
        // rejected as wrong.
        rule.waitForText("E-Mail-Adresse darf nicht leer sein.")

        rule.type("E-Mail", ADMIN_EMAIL)
        rule.onNodeWithText("Login").performClick()
        rule.waitForText("Passwort darf nicht leer sein.")

        rule.type("Passwort", "123")
        rule.onNodeWithText("Login").performClick()
        rule.waitForText("Passwort muss mindestens 6 Zeichen lang sein.")

        rule.type("Passwort", "1234567")
        rule.onNodeWithText("Login").performClick()
        rule.waitForText("Das Passwort ist falsch.")
        // A failed sign-in leaves no current user.
        assertTrue(FirebaseAuth.getInstance().currentUser == null)
    }

    @Test
    fun superAdminLogsInToAdminHome() {
        rule.login(ADMIN_EMAIL, ADMIN_PASSWORD)
        rule.waitForText("Super Admin")
    }

    @Test
    fun clubLogsInToItsHome() {
        rule.login("zunft@verein.example", "narri123")
        rule.waitForText("Narrenzunft Test")
        rule.waitForText("EIGENES EVENT ERSTELLEN")
    }

    @Test
    fun registrationRequestOpensTheSignupPage() {
        rule.click("Registrierungsanfrage")
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // Registration starts an ACTION_VIEW intent for the signup page instead of showing a form.
        assertEquals("https://signup.example/registrierung/", started.dataString)
    }

    @Test
    fun forgotPasswordRecordsTheRequest() {
        rule.click("Passwort vergessen")
        rule.click("Passwort zurücksetzen")
        rule.waitForToast("Bitte E-Mail-Adresse eingeben")
        rule.type("E-Mail", "unbekannt@verein.example")
        rule.click("Passwort zurücksetzen")
        // The unknown address gets some other toast. The test waits until the empty-email toast is
        // replaced, then checks that no reset was recorded.
        rule.until { ShadowToast.getTextOfLatestToast() != "Bitte E-Mail-Adresse eingeben" }
        assertTrue("unbekannt@verein.example" !in FirebaseAuth.passwordResetRequests)
        rule.type("E-Mail", "zunft@verein.example")
        rule.click("Passwort zurücksetzen")
        rule.waitForToast("E-Mail zum Zurücksetzen des Passworts wurde gesendet")
        // A known address is recorded, and the screen returns to login.
        assertTrue("zunft@verein.example" in FirebaseAuth.passwordResetRequests)
        rule.waitForText("Login")
    }

    @Test
    fun changeOwnPasswordThenLogInWithIt() {
        rule.login(ADMIN_EMAIL, ADMIN_PASSWORD)
        rule.onNodeWithContentDescription("User Image").performClick()
        rule.click("Passwort ändern")
        // With every field empty, the form asks for all fields first.
        rule.waitForToast("Bitte alle Felder ausfüllen")
        rule.type("Passwort*", ADMIN_PASSWORD)
        rule.type("Neues Passwort*", "neues123")
        rule.type("Neues Passwort bestätigen*", "neues123")
        rule.click("Passwort ändern")
        rule.waitForToast("Passwort erfolgreich geändert")
        // The new password is also written to shared preferences.
        assertEquals("neues123", SharedPreferenceUtils.getPassword(rule.activity))
        // Signs out and back in with the new password, then gives the account ADMIN_PASSWORD again
        // through setPasswordByUid.
        FirebaseAuth.getInstance().signOut()
        val result = FirebaseAuth.getInstance().signInWithEmailAndPassword(ADMIN_EMAIL, "neues123")
        assertTrue(result.isSuccessful)
        FirebaseAuth.setPasswordByUid(result.result.user!!.uid, ADMIN_PASSWORD)
    }

    @Test
    fun logoutSignsOutAndRestartsMainActivity() {
        rule.login(ADMIN_EMAIL, ADMIN_PASSWORD)
        rule.onNodeWithContentDescription("Logout").performClick()
        rule.click("Ja")
        rule.until { FirebaseAuth.getInstance().currentUser == null }
        // Logout starts a new MainActivity after signing out.
        assertEquals(MainActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity.component?.className)
    }
}
