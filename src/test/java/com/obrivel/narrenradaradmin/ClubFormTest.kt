/*
 * Exercises the club form for creating and editing club users under Robolectric, both as the super
 * admin and as a club editing its own profile. setUp resets data, creates the admin account and
 * one region r1. The helpers scroll the first scrollable container to a node before acting on it,
 * answer image pickers with a test file, and run LocationPickerActivity by hand. Assertions read
 * the stored club_users nodes and check several points: uploaded image URLs name existing files,
 * the admin is signed back in after a club is created, edits survive recreation, and back asks
 * before discarding changes.
 */
package com.obrivel.narrenradaradmin

import android.location.Address
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import com.google.firebase.auth.FirebaseAuth
import com.obrivel.narrenradaradmin.TestSupport.ADMIN_EMAIL
import com.obrivel.narrenradaradmin.TestSupport.ADMIN_PASSWORD
import com.obrivel.narrenradaradmin.ui.screens.superadmin.location.LocationPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URI
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class ClubFormTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * After noRegion() is ticked, a created club's regionIds is expected to hold exactly this id.
     */
    private val otherRegion = "-OXJu-ZLcaBli6rjsHNy"

    @Before
    fun setUp() {
        TestSupport.reset()
        TestSupport.account(ADMIN_EMAIL, ADMIN_PASSWORD)
        // r1 is the only region at first; its name Hegau is what edit screens show for clubs
        // seeded with regionIds r1.
        TestSupport.put("regions/r1", mapOf("id" to "r1", "name" to "Hegau"))
    }

    /**
     * Only the first scrollable container is scrolled, so the form's list must be the first
     * scrollable node on screen.
     */
    private fun scrollTo(matcher: SemanticsMatcher) = rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(matcher)

    private fun typeIn(label: String, text: String) {
        scrollTo(hasText(label))
        // The field is looked up by its label after scrolling, since items of a lazy list are not
        // composed until they come near the visible area.
        rule.field(label).performTextReplacement(text)
    }

    private fun tap(text: String) {
        scrollTo(hasText(text))
        rule.onNodeWithText(text).performClick()
    }

    /** Clicks the image control (by description or text) and hands a file to its picker. */
    private fun pickImage(control: SemanticsMatcher) {
        scrollTo(control)
        // Requiring a click action selects the clickable control itself rather than a text or
        // image that merely matches.
        rule.onNode(control and hasClickAction()).performClick()
        // The picker started by the click receives the test image file as its result.
        TestSupport.answerPicker(rule.activity, TestSupport.imageFile())
    }

    // The lazy list's items are siblings in the semantics tree: the region checkbox is the first toggle.
    private fun noRegion() {
        scrollTo(hasText("Keinem Verband angehörig"))
        rule.onAllNodes(isToggleable()).onFirst().performClick()
    }

    private fun openNewClubForm() {
        rule.login(ADMIN_EMAIL, ADMIN_PASSWORD)
        rule.click("VEREINE")
        rule.click("NEUEN VEREIN HINZUFÜGEN")
        // The public-name label confirms that the empty new-club form is showing.
        rule.waitForText("Vereinsname (der öffentlich angezeigt werden soll) *")
    }

    /** Runs the started LocationPickerActivity: a Geocoder search, confirm, and its result back to the form. */
    private fun pickLocation() {
        // Robolectric records the form's started-for-result intent instead of launching it, so the
        // test builds the picker activity from that same intent.
        val started = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(LocationPickerActivity::class.java.name, started.intent.component?.className)
        val controller = Robolectric.buildActivity(LocationPickerActivity::class.java, started.intent).setup()
        val picker = controller.get()
        // The picker's Geocoder is shadowed to return one address, so a search for Neustadt yields
        // 47.5, 8.9 and the line "Marktplatz 1, Neustadt".
        shadowOf(picker.geocoder).setFromLocation(listOf(Address(Locale.GERMANY).apply {
            latitude = 47.5; longitude = 8.9; setAddressLine(0, "Marktplatz 1, Neustadt")
        }))
        rule.field("Ort suchen").performTextReplacement("Neustadt")
        rule.onNodeWithContentDescription("Ort suchen").performClick()
        rule.waitForText("Marktplatz 1, Neustadt")
        rule.onNodeWithText("Bestätigen").performClick()
        // Bestätigen must finish the picker. The picker is then moved through pause, stop and
        // destroy, and its result code and intent are delivered to the form.
        assertTrue(picker.isFinishing)
        controller.pause().stop().destroy()
        shadowOf(rule.activity).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** The founding year, member count with its date, and the club address. */
    private fun fillRequiredFields() {
        typeIn("Gründungsjahr *", "1950")
        typeIn("Mitgliederzahl *", "120")
        tap("Mitgliederzahl Stand (Datum) *")
        // Clicks a day in the open date picker: a clickable node whose text contains " 1, ",
        // triggered through its semantics action.
        rule.onNode(hasText(" 1, ", substring = true) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        // OK confirms the picked day for the Mitgliederzahl Stand field.
        rule.onNodeWithText("OK").performClick()
        typeIn("Straße *", "Hauptstr.")
        typeIn("Hausnummer *", "1")
        typeIn("Postleitzahl *", "78000")
        typeIn("Ort *", "Neustadt")
        typeIn("Telefonnummer *", "0123")
    }

    private fun back() {
        rule.waitForIdle()
        // Back is sent through the activity's dispatcher on the UI thread, so the screen's own
        // back handling, including its discard dialog, is what runs.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
    }

    /**
     * True only when the value is a string file URI that names an existing file; null and
     * non-string values give false.
     */
    private fun storedFile(url: Any?): Boolean = (url as? String)?.let { File(URI(it)).exists() } == true

    @Test
    fun superAdminCreatesClubWithImagesAndLocationThenClubLogsIn() {
        openNewClubForm()
        pickImage(hasText("Titelbild hinzufügen"))
        pickImage(hasContentDescription("Zunft Logo"))
        typeIn("Vereinsname (lt. Vereinsregister) *", "Narrenzunft Neustadt e.V.")
        typeIn("Vereinsname (der öffentlich angezeigt werden soll) *", "Narrenzunft Neustadt")
        // The Vorstand name field has no label to find it by, so it is the text input next to the
        // Vorstand image.
        rule.onNode(hasSetTextAction() and hasAnySibling(hasContentDescription("Vorstand Bild"))).performTextReplacement("Hans Narr")
        pickImage(hasContentDescription("Vorstand Bild"))
        typeIn("Funktion im Verein", "Kassier")
        pickImage(hasText("Foto hinzufügen"))
        noRegion()
        tap("Vereinsanschrift entspricht Rechnungsadresse")
        fillRequiredFields()
        typeIn("E-Mail *", "neu@verein.example")
        typeIn("Passwort *", "geheim123")
        typeIn("Passwort wiederholen *", "geheim123")
        // Open Map starts LocationPickerActivity for a result, which pickLocation() then runs.
        scrollTo(hasContentDescription("Open Map"))
        rule.onNodeWithContentDescription("Open Map").performClick()
        pickLocation()
        // The form shows the map link built from the picked coordinates 47.5 and 8.9.
        rule.waitForText("https://maps.google.com/maps?q=47.5,8.9")
        typeIn("Narrenfigur", "Hansele")
        pickImage(hasText("Foto der Narrenfigur hinzufügen"))
        tap("Verein erstellen")

        rule.waitForToast("Vereinsbenutzer erfolgreich erstellt")
        rule.waitForText("Narrenzunft Neustadt")
        // After the club account is created, the super admin is signed in again, so the current
        // user is still the admin.
        assertEquals(ADMIN_EMAIL, FirebaseAuth.getInstance().currentUser?.email)
        @Suppress("UNCHECKED_CAST")
        val club = (TestSupport.read("club_users") as Map<String, Map<String, Any?>>).values.single()
        assertEquals("neu@verein.example", club["email"])
        // With noRegion() ticked, regionIds holds the otherRegion id rather than being empty.
        assertEquals(listOf(otherRegion), club["regionIds"])
        assertEquals("https://maps.google.com/maps?q=47.5,8.9", club["locationUrl"])
        assertTrue(storedFile(club["clubImageUrl"]) && storedFile(club["clubCoverUrl"]))
        // The first entry of each member list, and of the Narrenfigur list, must carry an uploaded
        // image.
        for (list in listOf("vorstandMembers", "funktionaereMembers", "characters")) {
            assertTrue(list, storedFile((club[list] as List<Map<String, Any?>>)[0]["imageUrl"]))
        }
        FirebaseAuth.getInstance().signOut()
        // A real sign-in with the new club's credentials must succeed, so the account itself was
        // created.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("neu@verein.example", "geheim123").isSuccessful)
    }

    @Test
    fun mismatchedPasswordsAndMissingFieldAreRefused() {
        openNewClubForm()
        typeIn("Vereinsname (der öffentlich angezeigt werden soll) *", "Narrenzunft Neustadt")
        noRegion()
        tap("Vereinsanschrift entspricht Rechnungsadresse")
        typeIn("E-Mail *", "neu@verein.example")
        typeIn("Passwort *", "geheim123")
        typeIn("Passwort wiederholen *", "anders456")
        tap("Verein erstellen")
        // The password mismatch is reported while Gründungsjahr is still empty, so passwords are
        // checked before that field.
        rule.waitForToast("Passwörter stimmen nicht überein")

        // Generieren fills the passwords, so the next attempt gets past the password check and
        // stops at the first missing required field.
        tap("Generieren")
        rule.waitForToast("Passwort generiert")
        tap("Verein erstellen")
        rule.waitForToast("Bitte Gründungsjahr angeben")

        // A further Funktionär row, and a logo whose upload fails: the error shows with the super
        // admin signed in again.
        tap("Funktionär hinzufügen")
        // Adding a Funktionär gives a second "Funktion im Verein" input.
        assertEquals(2, rule.onAllNodes(hasSetTextAction() and hasText("Funktion im Verein")).fetchSemanticsNodes().size)
        typeIn("Vereinsname (lt. Vereinsregister) *", "Narrenzunft Neustadt e.V.")
        fillRequiredFields()
        typeIn("E-Mail *", "logo@verein.example") // an address no other test signs up
        scrollTo(hasContentDescription("Zunft Logo"))
        rule.onNode(hasContentDescription("Zunft Logo") and hasClickAction()).performClick()
        // This URI names a file that does not exist, so the logo upload fails.
        TestSupport.answerPicker(rule.activity, Uri.fromFile(File("fehlt.png")))
        tap("Verein erstellen")
        // Only the prefix is matched, because the rest of the toast carries the error message.
        rule.until { ShadowToast.getTextOfLatestToast().orEmpty().startsWith("Failed to upload club image") }
        assertEquals(ADMIN_EMAIL, FirebaseAuth.getInstance().currentUser?.email)
        // A failed upload leaves no club_users node, and the admin is still signed in.
        assertEquals(null, TestSupport.read("club_users"))

        // Unsaved input makes back ask first; Beenden discards the input and returns to the club
        // list.
        back()
        rule.waitForText("Änderungen verwerfen?")
        rule.click("Beenden")
        rule.waitForText("NEUEN VEREIN HINZUFÜGEN")
    }

    /**
     * Seeds a complete club node. The fixed keys come second in the sum, so they override any
     * clashing entry in extra.
     */
    private fun seedClub(uid: String, name: String, extra: Map<String, Any?> = emptyMap()) = TestSupport.put("club_users/$uid", extra + mapOf(
        "id" to uid, "clubName" to name, "email" to "zunft@verein.example", "regionIds" to listOf("r1"),
        "clubImageUrl" to "file:///logo.png", "associationRegister" to "$name e.V.", "isRegistered" to true,
        "grundungsjahr" to "1900", "mitgliederzahl" to "80", "stand" to 1_700_000_000_000L,
        "masterAddress" to "Marktplatz", "houseNo" to "2", "postcode" to "78000", "ort" to "Altstadt",
        "masterEmail" to "zunft@verein.example", "masterPhone" to "0456", "billingSameAsContact" to true))

    @Test
    fun superAdminEditsClubFromTheList() {
        seedClub("c1", "Narrenzunft Alt")
        rule.login(ADMIN_EMAIL, ADMIN_PASSWORD)
        rule.click("VEREINE")
        rule.waitForText("Narrenzunft Alt")
        // Each row's edit button is described as the club name followed by "bearbeiten".
        rule.onNodeWithContentDescription("Narrenzunft Alt bearbeiten").performClick()
        rule.waitForText("VEREIN BEARBEITEN")
        rule.waitForText("Hegau")
        rule.field("Vereinsname (der öffentlich angezeigt werden soll) *").assert(hasText("Narrenzunft Alt"))
        scrollTo(hasText("E-Mail *"))
        // In edit mode the email field is shown but disabled, and no password field appears.
        rule.onNode(hasText("E-Mail *") and hasText("zunft@verein.example")).assertIsNotEnabled()
        assertTrue(rule.onAllNodesWithText("Passwort *").fetchSemanticsNodes().isEmpty())
        // The super admin sees the bank section; a club editing its own profile must not see it.
        scrollTo(hasText("BANKVERBINDUNG"))
        typeIn("IBAN", "DE00123")
        typeIn("Vereinsname (der öffentlich angezeigt werden soll) *", "Narrenzunft Neu")
        pickImage(hasText("Titelbild hinzufügen"))
        tap("VEREIN AKTUALISIEREN")

        rule.waitForToast("Vereinsbenutzer erfolgreich aktualisiert")
        rule.waitForText("Narrenzunft Neu")
        assertEquals("Narrenzunft Neu", TestSupport.read("club_users/c1/clubName"))
        assertEquals("DE00123", TestSupport.read("club_users/c1/billingIBAN"))
        // Fields the form did not change keep their stored values after the update.
        assertEquals(listOf("r1"), TestSupport.read("club_users/c1/regionIds"))
        assertEquals("zunft@verein.example", TestSupport.read("club_users/c1/email"))
        assertTrue(storedFile(TestSupport.read("club_users/c1/clubCoverUrl")))
    }

    @Test
    fun editAsksBeforeDroppingARegionAndKeepsEditsThroughRecreation() {
        TestSupport.put("regions/r2", mapOf("id" to "r2", "name" to "Schwarzwald"))
        seedClub("c1", "Narrenzunft Alt", mapOf("vorstandMembers" to listOf(mapOf("name" to "Hans Narr"))))
        // Replaces the seeded regionIds so the club belongs to both r1 and r2.
        TestSupport.put("club_users/c1/regionIds", listOf("r1", "r2"))
        rule.login(ADMIN_EMAIL, ADMIN_PASSWORD)
        rule.click("VEREINE")
        // The first pass opens the club and leaves without a change; the second pass removes
        // Hegau's chip before pressing back.
        for (change in listOf(false, true)) {
            rule.waitForText("Narrenzunft Alt")
            rule.onNodeWithContentDescription("Narrenzunft Alt bearbeiten").performClick()
            rule.waitForText("Schwarzwald")
            // Only a region removed (a chip's close button) counts as a change; none leaves at once.
            if (change) rule.onNode(hasClickAction() and hasAnySibling(hasText("Hegau"))).performClick()
            back()
            // Without a change, back returns straight to the club list; with a change, the discard
            // dialog appears.
            rule.waitForText(if (change) "Änderungen verwerfen?" else "NEUEN VEREIN HINZUFÜGEN")
        }
        // Abbrechen keeps the form open, with Hegau already removed.
        rule.click("Abbrechen")
        scrollTo(hasContentDescription("Vorstand entfernen"))
        rule.onNodeWithContentDescription("Vorstand entfernen").performClick()

        // Recreating the activity must keep the unsaved edits: Hegau is gone and the Vorstand
        // entry stays removed.
        rule.activityRule.scenario.recreate()
        rule.waitForText("VEREIN BEARBEITEN")
        rule.waitForText("Schwarzwald")
        assertTrue(rule.onAllNodesWithText("Hegau", substring = true).fetchSemanticsNodes().isEmpty())
        assertTrue(rule.onAllNodesWithText("Hans Narr").fetchSemanticsNodes().isEmpty())
        tap("VEREIN AKTUALISIEREN")
        rule.waitForToast("Vereinsbenutzer erfolgreich aktualisiert")
        // Only r2 is saved, so the removed region does not come back on update.
        assertEquals(listOf("r2"), TestSupport.read("club_users/c1/regionIds"))
        // Removing the only Vorstand entry leaves no vorstandMembers node at all.
        assertEquals(null, TestSupport.read("club_users/c1/vorstandMembers"))
    }

    @Test
    fun clubEditsItsOwnProfileWithoutBankSection() {
        // The club signs in with its own account, whose uid is also its club_users key.
        val uid = TestSupport.account("zunft@verein.example", "narri123")
        seedClub(uid, "Narrenzunft Alt")
        rule.login("zunft@verein.example", "narri123")
        rule.click("STECKBRIEF BEARBEITEN")
        rule.waitForText("VEREIN BEARBEITEN")
        // A club editing its own profile gets no BANKVERBINDUNG section.
        assertTrue(rule.onAllNodesWithText("BANKVERBINDUNG").fetchSemanticsNodes().isEmpty())
        typeIn("Gründungsjahr *", "1901")
        tap("VEREIN AKTUALISIEREN")
        rule.waitForToast("Vereinsbenutzer erfolgreich aktualisiert")
        assertEquals("1901", TestSupport.read("club_users/$uid/grundungsjahr"))
        // Fields that were not edited keep their seeded values.
        assertEquals("Narrenzunft Alt", TestSupport.read("club_users/$uid/clubName"))
    }
}
