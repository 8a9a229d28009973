/*
 * Drives the admin's club list in MainActivity under Robolectric, using data seeded in setUp:
 * three clubs in two regions, a login for the club Zunft Zell, and one event per club. Zell's club
 * images and every media field of its event point at files uploaded to storage. Each test signs in
 * as the admin through openClubs. The tests then cover sorting, search, the region filter, the add
 * and edit form, deletion and password reset. Results are read back through TestSupport.read, the
 * files on disk and fresh sign-in attempts made by canLogIn.
 */
package com.obrivel.narrenradaradmin

import android.net.Uri
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.obrivel.narrenradaradmin.TestSupport.ADMIN_EMAIL
import com.obrivel.narrenradaradmin.TestSupport.ADMIN_PASSWORD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The 411×2000dp screen is tall enough that the tests read every row's position with top() and
 * never scroll.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ClubUsersTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Uid returned for the Zell login. It also keys Zell's club_users entry and is the clubId of
     * event e1, which ties account, club and event together for the delete test.
     */
    private lateinit var zellUid: String
    /**
     * Download URLs of nine uploaded images. Entries 0 and 1 are Zell's club image and cover, and
     * 2 to 8 are referenced by event e1, so deleting Zell must remove all nine.
     */
    private lateinit var files: List<String>

    @Before
    fun setUp() {
        TestSupport.reset()
        TestSupport.account(ADMIN_EMAIL, ADMIN_PASSWORD)
        // Only Zell gets a login. c2 and c3 are plain club_users entries, so only the deletion and
        // password tests touch an account.
        zellUid = TestSupport.account("zell@verein.example", "narri123")
        TestSupport.put("regions/r1", mapOf("id" to "r1", "name" to "Hegau"))
        TestSupport.put("regions/r2", mapOf("id" to "r2", "name" to "Schwarzwald"))
        files = (1..9).map { stored("f$it.png") }
        // The region lists decide the titles checked later: r2 alone shows Schwarzwald, while r1
        // and r2 together show Hegau, Schwarzwald.
        club(zellUid, "Zunft Zell", listOf("r2"), files[0], files[1])
        club("c2", "Alte Garde", listOf("r1"))
        club("c3", "Narrenzunft Mitte", listOf("r1", "r2"))
        // e1 points each of its media fields at a different stored file (image, line-up, ground
        // plan, sponsor logo, location flyer, toilet file, document), so the delete test sees
        // whether each kind is removed.
        TestSupport.put("events/e1", mapOf(
            "clubId" to zellUid, "name" to "Umzug",
            "eventImage" to mapOf("url" to files[2], "type" to "image"),
            "lineUp" to mapOf("url" to files[3], "type" to "image"),
            "groundPlan" to mapOf("url" to files[4], "type" to "image"),
            "sponsorLogo" to mapOf("url" to files[5], "type" to "image"),
            "locations" to listOf(mapOf("name" to "Halle", "flyer" to mapOf("url" to files[6], "type" to "image"))),
            "toilets" to listOf(mapOf("art" to "WC", "file" to mapOf("url" to files[8], "type" to "image"))),
            "documents" to listOf(mapOf("name" to "Plan", "url" to files[7], "type" to "image"))))
        // e2 belongs to c2 and must survive Zell's deletion.
        TestSupport.put("events/e2", mapOf("clubId" to "c2", "name" to "Ball"))
    }

    /**
     * Uploads the test image under test/<name> and returns its download URL. Reading
     * downloadUrl.result right after putFile relies on both tasks being finished when they return.
     * The URL is later parsed as a URI whose path is the stored file.
     */
    private fun stored(name: String): String =
        FirebaseStorage.getInstance().reference.child("test/$name").let { it.putFile(TestSupport.imageFile()); it.downloadUrl.result.toString() }

    /**
     * Image and cover default to blank, so only Zell has files attached.
     */
    private fun club(uid: String, name: String, regionIds: List<String>, image: String = "", cover: String = "") =
        TestSupport.put("club_users/$uid", mapOf("id" to uid, "clubName" to name, "email" to "$uid@verein.example",
            "regionIds" to regionIds, "clubImageUrl" to image, "clubCoverUrl" to cover))

    private fun openClubs() {
        // Every test starts from the admin's club list and waits until Zell's row is shown, so the
        // list has loaded before any check.
        rule.login(ADMIN_EMAIL, ADMIN_PASSWORD)
        rule.click("VEREINE")
        rule.waitForText("Zunft Zell")
    }

    /**
     * Works with zero or many matching nodes, unlike onNodeWithText, which requires exactly one.
     */
    private fun present(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Vertical offset of the single node with exactly this text. It fails if the text is missing
     * or shown more than once.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().positionInRoot.y

    /**
     * Tries a sign-in with the given credentials, then signs the admin back in so the running UI
     * keeps its session. isSuccessful is read at once, so this relies on the sign-in task being
     * done when it returns.
     */
    private fun canLogIn(email: String, password: String): Boolean {
        val signedIn = FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).isSuccessful
        FirebaseAuth.getInstance().signInWithEmailAndPassword(ADMIN_EMAIL, ADMIN_PASSWORD)
        return signedIn
    }

    @Test
    fun listsClubsSortedByNameWithRegionTitles() {
        openClubs()
        // On-screen positions prove the sort: Alte Garde above Narrenzunft Mitte above Zunft Zell.
        assertTrue(top("Alte Garde") < top("Narrenzunft Mitte") && top("Narrenzunft Mitte") < top("Zunft Zell"))
        // c3's two regions are joined as Hegau, Schwarzwald, and Zell's single region shows as
        // Schwarzwald.
        assertTrue(present("Hegau, Schwarzwald") && present("Schwarzwald") && present("Auswahl alphabetisch sortiert"))
    }

    @Test
    fun searchesClubsByName() {
        openClubs()
        // Lowercase zunft still matches Zunft Zell and Narrenzunft Mitte, so the search ignores
        // case and matches inside names. Alte Garde has no match and disappears.
        rule.type("Vereine suchen", "zunft")
        rule.until { !present("Alte Garde") }
        assertTrue(present("Zunft Zell") && present("Narrenzunft Mitte"))
    }

    @Test
    fun filtersClubsByRegion() {
        openClubs()
        rule.click("Verband auswählen")
        // Hegau also appears as a region title in the rows, so the popup ancestor selects the menu
        // entry. Filtering by r1 keeps Alte Garde and Narrenzunft Mitte and hides Zell, which is
        // only in r2.
        rule.onNode(hasText("Hegau") and hasAnyAncestor(isPopup())).performClick()
        rule.until { !present("Zunft Zell") }
        assertTrue(present("Alte Garde") && present("Narrenzunft Mitte"))
        // Reopens the menu through the first node reading Hegau, then picks Alle Verbände, which
        // must bring Zell back.
        rule.onAllNodesWithText("Hegau").onFirst().performClick()
        rule.onNode(hasText("Alle Verbände") and hasAnyAncestor(isPopup())).performClick()
        rule.waitForText("Zunft Zell")
    }

    @Test
    fun addAndEditOpenTheClubForm() {
        openClubs()
        rule.click("NEUEN VEREIN HINZUFÜGEN")
        rule.waitForText("Vereinsname (der öffentlich angezeigt werden soll) *")
        // The add form must not carry over Zell's name, while the edit form below must prefill it.
        rule.field("Vereinsname (der öffentlich angezeigt werden soll) *").assert(!hasText("Zunft Zell"))
        // Back returns to the list without saving.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForText("Zunft Zell")
        rule.onNodeWithContentDescription("Zunft Zell bearbeiten").performClick()
        rule.waitForText("Vereinsname (der öffentlich angezeigt werden soll) *")
        rule.field("Vereinsname (der öffentlich angezeigt werden soll) *").assert(hasText("Zunft Zell"))
    }

    @Test
    fun deletesClubWithEventsFilesAndAccount() {
        openClubs()
        rule.onNodeWithContentDescription("Zunft Zell löschen").performClick()
        rule.waitForText("Verein löschen")
        rule.click("Ja")
        rule.waitForToast("Benutzer gelöscht")
        // After confirming, the whole cascade is checked: the club entry, Zell's event e1, all
        // nine files and the login are gone, while c2's event e2 stays.
        assertFalse(present("Zunft Zell"))
        assertNull(TestSupport.read("club_users/$zellUid"))
        assertNull(TestSupport.read("events/e1"))
        assertNotNull(TestSupport.read("events/e2"))
        // Filters to the files still on disk, so a failure lists exactly which uploads were left
        // behind.
        assertEquals(emptyList<String>(), files.filter { File(Uri.parse(it).path!!).exists() })
        assertFalse(canLogIn("zell@verein.example", "narri123"))
    }

    @Test
    fun resetsClubPasswordOnlyWhenBothEntriesMatch() {
        openClubs()
        rule.onNodeWithContentDescription("Zunft Zell Passwort zurücksetzen").performClick()
        rule.type("Neues Passwort*", "fasnet2024")
        // Mismatched entries are refused, and the old password keeps working.
        rule.type("Neues Passwort bestätigen*", "fasnet2025")
        rule.click("Passwort ändern")
        rule.waitForToast("Passwörter stimmen nicht überein")
        assertTrue(canLogIn("zell@verein.example", "narri123"))
        // Five characters, both entries matching: the form reports Failed to reset password, and
        // the old password still works.
        rule.type("Neues Passwort*", "kurz1")
        rule.type("Neues Passwort bestätigen*", "kurz1")
        rule.click("Passwort ändern")
        rule.waitForToast("Failed to reset password")
        assertTrue(canLogIn("zell@verein.example", "narri123"))
        rule.type("Neues Passwort*", "fasnet2024")
        rule.type("Neues Passwort bestätigen*", "fasnet2024")
        rule.click("Passwort ändern")
        rule.waitForToast("Passwort erfolgreich geändert")
        rule.waitForText("Zunft Zell")
        assertTrue(canLogIn("zell@verein.example", "fasnet2024"))
        // Puts Zell's original password back through setPasswordByUid after the successful change.
        FirebaseAuth.setPasswordByUid(zellUid, "narri123")
    }
}
