/*
 * Checks the club's home screen and its own-events list under Robolectric. setUp seeds one club
 * account with a profile, an uploaded image, two regular events, a dummy event and another club's
 * event. The tests then expect several things: only the club's non-dummy events are listed, sorted
 * by date; the search matches name or description in any case; and deleting removes the event with
 * its stored file, or keeps the event when cleaning up a file fails.
 */
package com.obrivel.narrenradaradmin

import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.google.firebase.storage.FirebaseStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ClubEventsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private lateinit var imageUrl: String

    @Before
    fun setUp() {
        TestSupport.reset()
        val clubUid = TestSupport.account("zunft@verein.example", "narri123")
        // The same stored file backs the club image and e1's image. Its URL is later used to check
        // that the delete removed the file.
        val imageRef = FirebaseStorage.getInstance().reference.child("events/ball.png")
        imageRef.putFile(TestSupport.imageFile())
        imageUrl = imageRef.downloadUrl.result.toString()
        TestSupport.put("club_users/$clubUid", mapOf("clubName" to "Narrenzunft Test", "clubImageUrl" to imageUrl))
        // 1_771_243_200_000 is 16.02.2026 and e2's 1_770_724_800_000 is 10.02.2026, so e2 is
        // listed first although it is seeded second.
        TestSupport.put("events/e1", mapOf("clubId" to clubUid, "name" to "Narrenball", "description" to "Tanz in der Halle",
            "eventDate" to 1_771_243_200_000L, "eventImage" to mapOf("url" to imageUrl, "type" to "image/png")))
        TestSupport.put("events/e2", mapOf("clubId" to clubUid, "clubName" to "Narrenzunft Test", "name" to "Umzug",
            "description" to "Straßenumzug", "eventDate" to 1_770_724_800_000L, "eventLocation" to "Marktplatz 1, Rottweil",
            "eventLatitude" to 48.1, "eventLongitude" to 8.6))
        // e3 is a dummy event of this club and e4 belongs to another club; neither may appear in
        // the list.
        TestSupport.put("events/e3", mapOf("clubId" to clubUid, "name" to "Platzhalter", "eventDate" to 1L, "dummyEvent" to true))
        TestSupport.put("events/e4", mapOf("clubId" to "andererVerein", "name" to "Fremdes Fest", "eventDate" to 2L))
    }

    private fun openMyEvents() {
        rule.login("zunft@verein.example", "narri123")
        rule.click("BESTEHENDE VERANSTALTUNG BEARBEITEN/LÖSCHEN")
        // Rows read as "date - name", so a substring is enough to know the list has loaded.
        rule.waitForText(" - Narrenball", substring = true)
    }

    /** Texts of the event rows in their order on screen. */
    private fun rows() = rule.onAllNodesWithText(" - ", substring = true).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.Text].joinToString() }

    /** The edit (0) or delete (1) icon of the row at [row]: the icons have no description, only a click action. */
    private fun icon(row: Int, which: Int) =
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollAction()))[row * 2 + which]

    @Test
    fun clubHomeShowsNameImageAndButtons() {
        rule.login("zunft@verein.example", "narri123")
        rule.waitForText("Narrenzunft Test")
        // Only the club's own image (not the logo fallback) is itself the clickable avatar.
        rule.onNodeWithContentDescription("User Image").assertHasClickAction()
        for (button in listOf("EIGENES EVENT ERSTELLEN", "AUSWÄRTSTERMIN ANLEGEN/BEARBEITEN/LÖSCHEN",
                "BESTEHENDE VERANSTALTUNG BEARBEITEN/LÖSCHEN", "STECKBRIEF BEARBEITEN")) {
            rule.waitForText(button)
        }
    }

    @Test
    fun myEventsListsOwnEventsByDateAndSearches() {
        openMyEvents()
        // Rows are ordered by eventDate, not by id or by the order they were seeded.
        assertEquals(listOf("10.02.2026 - Umzug", "16.02.2026 - Narrenball"), rows())

        // BALL finds Narrenball by its name in any letter case. straßen finds Umzug only through
        // its description.
        rule.type("Veranstaltungen suchen", "BALL")
        rule.until { rows() == listOf("16.02.2026 - Narrenball") }
        rule.type("Veranstaltungen suchen", "straßen")
        rule.until { rows() == listOf("10.02.2026 - Umzug") }
    }

    @Test
    fun deleteEventRemovesFilesAndNodeOrReportsFailure() {
        openMyEvents()
        // The image URL is a file URI, so its path names the stored file that the delete must
        // remove.
        val imageFile = File(Uri.parse(imageUrl).path!!)
        // Row 1 is Narrenball and 1 selects its delete icon, so this is the fourth clickable node
        // inside the scrollable list.
        icon(1, 1).performClick()
        rule.waitForText("Event löschen")
        rule.click("Ja")
        rule.waitForToast("Event gelöscht!")
        // The list refreshes after the delete, leaving only Umzug.
        rule.until { rows() == listOf("10.02.2026 - Umzug") }
        assertNull(TestSupport.read("events/e1"))
        assertFalse(imageFile.exists())

        // A file that is already gone from storage fails the cleanup, and the event stays.
        TestSupport.put("events/e2/lineUp", mapOf("url" to imageUrl, "type" to "image/png"))
        // After the first delete, row 0 is Umzug, whose lineUp now points at the file that was
        // already removed.
        icon(0, 1).performClick()
        rule.click("Ja")
        rule.waitForToast("Fehler beim löschen des Events!")
        // The failed cleanup leaves the event node in place.
        assertEquals("Umzug", (TestSupport.read("events/e2") as Map<*, *>)["name"])
    }

    @Test
    fun editIconOpensTheEventInEditMode() {
        openMyEvents()
        // The edit icon of Umzug must open the form filled from e2, including its location text.
        icon(0, 0).performClick()
        rule.waitForText("EVENT BEARBEITEN")
        rule.onNode(hasSetTextAction() and hasText("Umzug")).assertExists()
        rule.waitForText("Marktplatz 1, Rottweil")
    }
}
