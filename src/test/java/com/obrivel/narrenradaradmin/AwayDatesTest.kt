/*
 * Drives the club's away-dates screen end to end under Robolectric, seeding data through
 * TestSupport and reading it back after each save or delete. Each test starts from reset data with
 * a club account and one event e1 that belongs to another club. The private helpers follow the
 * screen's order: open() reaches the screen, choose() picks an event, then transport and time
 * helpers edit the cards. Assertions compare the stored maps under
 * events/<id>/awayDates/<clubUid>, not only the toasts, so those paths and field names are part of
 * what is checked.
 */
package com.obrivel.narrenradaradmin

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The screen is 411 by 3000 dp. The helpers click fields by text without scrolling first, so they
 * need the whole form laid out within it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class AwayDatesTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Set in setUp. The tests use it as the key under awayDates and as the expected clubId of a
     * new dummy event.
     */
    private lateinit var clubUid: String

    @Before
    fun setUp() {
        TestSupport.reset()
        clubUid = TestSupport.club()
        // eventDate 1896955200000 is 10.02.2030 at 12:00 UTC, which is the row text chosen below.
        // The clubId otherClub shows that the list also offers other clubs' events.
        TestSupport.put("events/e1", mapOf("name" to "Narrensprung", "clubId" to "otherClub", "eventDate" to 1896955200000L))
    }

    @Test
    fun saveBusTimesForAnotherClubsEvent() {
        open()
        choose("10.02.2030 - Narrensprung")
        transport(0, "Bus")
        pickTime("7", "30")
        rule.click("Uhrzeit hinzufügen")
        pickTime("8", "5")
        rule.click("Uhrzeit hinzufügen")
        rule.type("Anmerkungen", "Treffpunkt Rathaus")
        rule.click("Auswärtstermine speichern")
        rule.waitForToast("Auswärtstermin erfolgreich gespeichert!")

        // Stored times may come back as a list or as a map keyed by index, so list() normalises
        // them before the comparison.
        val saved = TestSupport.read("events/e1/awayDates/$clubUid") as Map<*, *>
        // The return card is left untouched, so it keeps Nicht angegeben. Times are zero-padded:
        // hour 7 and minute 30 become 07:30, and 8 and 5 become 08:05.
        assertEquals(listOf("Bus", listOf("07:30", "08:05"), "Nicht angegeben", "Treffpunkt Rathaus"),
            listOf(saved["departureType"], list(saved["departureBusTimes"]), saved["returnType"], saved["anmerkungen"]))
        // Saving away dates must leave the event's own fields unchanged.
        assertEquals("Narrensprung", TestSupport.read("events/e1/name"))
    }

    @Test
    fun saveForNewDummyEvent() {
        open()
        // With no existing event chosen, saving also creates a club-owned dummy event.
        rule.click("Veranstaltung erstellen")
        rule.type("Veranstaltungsname", "Fasnetsball")
        rule.click("Datum auswählen")
        rule.onNodeWithContentDescription("Switch to text input mode").performClick()
        // In text input mode the digits are read as month, day, year, giving 15.02.2030. The
        // stored eventDate 1897344000000 is that day's UTC midnight.
        rule.type("Date", "02152030")
        rule.click("OK")
        rule.type("PLZ", "78628")
        rule.type("Ort", "Rottweil")
        // Index 1 is the return card; the departure card stays Nicht angegeben, as the assertion
        // below expects.
        transport(1, "Shuttlebus")
        pickTime("22", "0")
        rule.click("Auswärtstermine speichern")
        rule.waitForToast("Dummy-Veranstaltung & Auswärtstermin gespeichert!")

        // The new event's id is generated, so it is found by name. single fails if no event or
        // more than one event is called Fasnetsball.
        val (id, event) = (TestSupport.read("events") as Map<*, *>).entries
            .single { (it.value as Map<*, *>)["name"] == "Fasnetsball" }.let { it.key to it.value as Map<*, *> }
        assertEquals(listOf(clubUid, true, 1897344000000L, "78628", "Rottweil"),
            listOf(event["clubId"], event["dummyEvent"], (event["eventDate"] as Number).toLong(), event["plz"], event["ort"]))
        val saved = TestSupport.read("events/$id/awayDates/$clubUid") as Map<*, *>
        assertEquals(listOf("Nicht angegeben", "Shuttlebus", "22:00", "78628", "Rottweil"),
            listOf(saved["departureType"], saved["returnType"], saved["returnTime"], saved["postcode"], saved["ort"]))
    }

    @Test
    fun choosingAnEventLoadsItsAwayDatesAndSavingOverwritesThem() {
        // Away dates already stored for e1 must appear in the form once the event is chosen.
        TestSupport.put("events/e1/awayDates/$clubUid", mapOf(
            "departureType" to "Bus", "departureBusTimes" to listOf("07:30", "08:00"),
            "returnType" to "Bus", "returnBusTimes" to listOf("23:15"), "anmerkungen" to "Alt"
        ))
        open()
        choose("10.02.2030 - Narrensprung")
        rule.waitForText("08:00")
        rule.waitForText("23:15")
        rule.field("Anmerkungen").assert(hasText("Alt"))
        rule.onNodeWithContentDescription("07:30 entfernen").performClick()
        // Both cards show Bus after loading, so index 1 is the return card's selector.
        rule.onAllNodesWithText("Bus")[1].performClick()
        rule.click("Nicht angegeben")
        rule.type("Anmerkungen", "Neu")
        rule.click("Auswärtstermine speichern")
        rule.waitForToast("Auswärtstermin erfolgreich gespeichert!")

        val saved = TestSupport.read("events/e1/awayDates/$clubUid") as Map<*, *>
        // Switching the return to Nicht angegeben leaves returnBusTimes absent (null), so a save
        // replaces the stored node instead of merging into it.
        assertEquals(listOf(listOf("08:00"), "Nicht angegeben", null, "Neu"),
            listOf(list(saved["departureBusTimes"]), saved["returnType"], saved["returnBusTimes"], saved["anmerkungen"]))
    }

    @Test
    fun deleteAfterConfirmationRemovesAwayDatesAndTheDummyEvent() {
        // d1 is the club's own dummy event, dated 20.01.2030 at 12:00 UTC. Deleting its away dates
        // must remove the whole event, while e1 only loses its awayDates node.
        TestSupport.put("events/e1/awayDates/$clubUid", mapOf("departureType" to "Nicht angegeben", "returnType" to "Nicht angegeben"))
        TestSupport.put("events/d1", mapOf("name" to "Eigener Umzug", "clubId" to clubUid, "dummyEvent" to true,
            "eventDate" to 1895140800000L, "plz" to "78628", "ort" to "Rottweil",
            "awayDates" to mapOf(clubUid to mapOf("departureType" to "Nicht angegeben", "postcode" to "78628", "ort" to "Rottweil"))))
        open()
        choose("10.02.2030 - Narrensprung")
        delete()
        assertNull(TestSupport.read("events/e1/awayDates"))
        assertNotNull(TestSupport.read("events/e1"))

        open()
        choose("20.01.2030 - Eigener Umzug")
        delete()
        assertNull(TestSupport.read("events/d1"))
    }

    @Test
    fun busWithoutTimeIsRefused() {
        open()
        choose("10.02.2030 - Narrensprung")
        transport(0, "Bus")
        rule.click("Auswärtstermine speichern")
        rule.waitForToast("Bitte Uhrzeit auswählen.")
        assertNull(TestSupport.read("events/e1/awayDates"))
    }

    /** From the login to the away-dates screen with its events loaded. */
    private fun open() {
        // Logs in only when the login screen is showing, so open() works on a fresh start and when
        // the club is already signed in.
        if (rule.onAllNodesWithText("Passwort vergessen").fetchSemanticsNodes().isNotEmpty())
            rule.login("zunft@verein.example", "narri123")
        rule.click("AUSWÄRTSTERMIN ANLEGEN/BEARBEITEN/LÖSCHEN")
        rule.waitForText("Veranstaltung suchen")
        // Waits until the loading text is gone, so the event list is filled before choose() runs.
        rule.until { rule.onAllNodesWithText("Daten abrufen...").fetchSemanticsNodes().isEmpty() }
    }

    private fun choose(row: String) {
        rule.click("Veranstaltung suchen")
        rule.waitForText("Veranstaltung auswählen")
        rule.click(row)
        rule.waitForText(row)
        // The chosen row text also appears in the search field, so waiting for the dialog title to
        // vanish is what confirms the choice closed the dialog.
        rule.until { rule.onAllNodesWithText("Veranstaltung auswählen").fetchSemanticsNodes().isEmpty() }
    }

    /** Sets the transport type of the departure (0) or return (1) card, both "Nicht angegeben" at first. */
    private fun transport(index: Int, type: String) {
        // The index counts every Nicht angegeben text on screen, so it matches the cards only
        // while no other node shows that text.
        rule.onAllNodesWithText("Nicht angegeben")[index].performClick()
        rule.click(type)
    }

    private fun pickTime(hour: String, minute: String) {
        rule.click("Uhrzeit auswählen")
        // Waits until the time dialog shows exactly two text inputs: the first takes the hour and
        // the second the minute.
        rule.until { rule.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog())).fetchSemanticsNodes().size == 2 }
        val fields = rule.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))
        fields[0].performTextReplacement(hour)
        fields[1].performTextReplacement(minute)
        // OK is matched inside the dialog, so any other OK text on screen is not clicked.
        rule.onNode(hasText("OK") and hasAnyAncestor(isDialog())).performClick()
    }

    private fun delete() {
        rule.click("Auswärtstermine löschen")
        rule.waitForText("Ja")
        rule.click("Ja")
        rule.waitForToast("Auswärtstermine gelöscht!")
    }

    /**
     * Map keys are sorted as integers so that key 10 comes after key 2. Any other value must
     * already be a List, or the cast fails.
     */
    private fun list(value: Any?): List<*> =
        if (value is Map<*, *>) value.toSortedMap(compareBy { it.toString().toInt() }).values.toList() else value as List<*>
}
