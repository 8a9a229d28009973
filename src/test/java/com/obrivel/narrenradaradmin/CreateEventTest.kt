/*
 * Fills the club's event form end to end as the seeded club Narrenzunft Test. It checks both what
 * lands under events and the sponsoring order recorded in BackendStandIn.sentOrders. The helpers
 * scroll the single scrollable form to a control before using it, and answer each picker the form
 * opens with an image file or a place Intent. Stored lists are read whether they come back as
 * lists or as index-keyed maps. The second test seeds an event with the Standard package and
 * checks that editing it to Plus keeps the other fields and sends one upgrade order.
 */
package com.obrivel.narrenradaradmin

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import narrenradar.stubs.backend.BackendStandIn
import org.junit.Assert.assertEquals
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
 * The 3000dp height fits more of the long form, yet tap, fill and pickLink still scroll before
 * each use.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class CreateEventTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Uid of the club created in setUp; the stored event's clubId must equal it.
     */
    private lateinit var clubUid: String

    @Before
    fun setUp() {
        TestSupport.reset()
        clubUid = TestSupport.club()
    }

    @Test
    fun createEventWithSponsoringStoresItAndSendsTheOrder() {
        rule.login("zunft@verein.example", "narri123")
        rule.click("EIGENES EVENT ERSTELLEN")
        rule.waitForText("EVENT ERSTELLEN")

        rule.type("Eventbeschreibung", "Großer Ball")
        rule.click("Eventdatum auswählen")
        // Switches the date picker to typed input, so the date is entered as text in the Date
        // field.
        rule.onNodeWithContentDescription("Switch to text input mode").performClick()
        // This typed date is checked later as the eventDate value in epoch milliseconds.
        rule.type("Date", "02152026")
        rule.click("OK")
        // Each time dialog is confirmed unchanged, so all three times are stored as 00:00.
        for (time in listOf("Startzeit", "Einlass", "Endzeit")) {
            rule.click(time)
            rule.waitForText("Uhrzeit wählen")
            rule.click("OK")
        }
        rule.click("Veranstaltungsort auswählen")
        // Answers the place picker with an address and coordinates; the address becomes
        // eventLocation.
        TestSupport.answerPicker(rule.activity, place("Festhalle, Hauptstr. 1", 47.5, 8.5))
        // Image and line-up are kept so their stored bytes can be compared later. The ground plan
        // is only checked to be a file: URL.
        val image = pick("Eventbild")
        val lineUp = pick("Line-up")
        pick("Geländeplan")

        rule.type("Name des Ortes", "Festhalle")
        // Index 0 is the first location card's Hinweis field. hasSetTextAction keeps label text
        // outside text fields out of the match.
        rule.onAllNodes(hasSetTextAction() and hasText("Hinweis"))[0].performTextReplacement("Eingang Süd")
        rule.type("Künstler", "Guggemusik")
        // Targets the first card without a link, which here is the first location, Festhalle.
        pickLink("Hauptstr. 1", 47.5, 8.5)
        pick("Flyer auswählen")
        rule.click("Weiteren Ort hinzufügen")
        rule.waitForText("Ort 2")
        // Index 1 is the new second location, which is named Zelt.
        rule.onAllNodes(hasSetTextAction() and hasText("Name des Ortes"))[1].performTextReplacement("Zelt")
        // The first location already has a link, so this fills Zelt's: Marktplatz at 47.6,8.6.
        pickLink("Marktplatz", 47.6, 8.6)
        // The second move-up button moves Zelt above Festhalle, which is why the stored locations
        // read Zelt, Festhalle.
        rule.onAllNodes(hasContentDescription("Move location up"))[1].performClick()

        fill("Art der Toilette", "Container")
        // Both locations now have links, so the toilet card gets Schulhof.
        pickLink("Schulhof", 47.7, 8.7)
        pick("Datei auswählen")
        fill("Dokumentname", "Programm")
        pick("Bild oder PDF auswählen")

        tap("SPONSORING")
        pick("Sponsorlogo")
        // The Standard package chosen here is what the order reports, with isPackageUpgrade false.
        rule.click("Standard")
        fill("Sponsor-Link", "https://sponsor.example")

        // Everything but the title: refused with the shared message, nothing stored.
        tap("Event erstellen")
        rule.waitForToast("Veranstaltung *Titel, Datum und Bild sind erforderlich")
        assertNull(TestSupport.read("events"))

        fill("Eventname", "Narrenball")
        tap("Event erstellen")
        rule.waitForToast("Veranstaltung erfolgreich erstellt!")
        // Waits until an order appears rather than reading sentOrders right after the toast.
        rule.until { BackendStandIn.sentOrders.isNotEmpty() }

        val events = TestSupport.read("events") as Map<*, *>
        // Exactly one event exists after the refused attempt and the accepted one, because the
        // refusal stored nothing.
        assertEquals(1, events.size)
        val event = events.values.single() as Map<*, *>
        assertEquals("Narrenball", event["name"])
        assertEquals("Großer Ball", event["description"])
        // The typed date, read back as epoch milliseconds.
        assertEquals(1771113600000L, (event["eventDate"] as Number).toLong())
        assertEquals(listOf("00:00", "00:00", "00:00"), listOf(event["startTime"], event["entryTime"], event["endTime"]))
        assertEquals("Festhalle, Hauptstr. 1", event["eventLocation"])
        assertEquals(clubUid, event["clubId"])
        assertEquals("Narrenzunft Test", event["clubName"])
        assertStored(image, (event["eventImage"] as Map<*, *>)["url"])
        assertStored(lineUp, (event["lineUp"] as Map<*, *>)["url"])
        assertTrue((event["groundPlan"] as Map<*, *>)["url"].toString().startsWith("file:"))

        val locations = values(event["locations"])
        // Index 0 is Zelt after the move. Its link is a maps query built as q=latitude,longitude,
        // so 47.6 and 8.6 give q=47.6,8.6.
        assertEquals(listOf("Zelt", "Festhalle"), locations.map { it["name"] })
        assertEquals("Marktplatz", locations[0]["address"])
        assertEquals("https://maps.google.com/maps?q=47.6,8.6", locations[0]["link"])
        // Festhalle keeps its Hinweis and Künstler entries under the keys hin and kuenstler.
        assertEquals(listOf("Eingang Süd", "Guggemusik"), listOf(locations[1]["hin"], locations[1]["kuenstler"]))
        assertTrue(locations[1]["flyer"] is Map<*, *>)
        val toilet = values(event["toilets"]).single()
        assertEquals(listOf("Container", "Schulhof", "https://maps.google.com/maps?q=47.7,8.7"),
            listOf(toilet["art"], toilet["address"], toilet["link"]))
        assertTrue(toilet["file"] is Map<*, *>)
        assertEquals("Programm", values(event["documents"]).single()["name"])
        assertEquals(listOf(true, "Standard", "https://sponsor.example"),
            listOf(event["hasSponsoring"], event["sponsorPackage"], event["sponsorLink"]))
        assertTrue(event["sponsorLogo"] is Map<*, *>)

        // single() also proves exactly one order was sent for the new event.
        val order = BackendStandIn.sentOrders.single()
        assertEquals("Narrenball", order["eventName"].asString)
        assertEquals("Narrenzunft Test", order["clubName"].asString)
        assertEquals("Standard", order["package"].asString)
        assertEquals(false, order["isPackageUpgrade"].asBoolean)
    }

    @Test
    fun editUpgradingStandardToPlusUpdatesAndSendsTheUpgradeOrder() {
        // Seeds a Standard-sponsored event for this club with one location, so the edit only has
        // to change the package.
        TestSupport.put("events/e1", mapOf(
            "name" to "Umzug", "clubId" to clubUid, "clubName" to "Narrenzunft Test", "description" to "",
            "eventDate" to 1771113600000L, "eventImage" to mapOf("url" to "file:///bild.png", "type" to "image"),
            "locations" to listOf(mapOf("name" to "Innenstadt", "address" to "Marktplatz", "link" to "https://maps.example/1")),
            "hasSponsoring" to true, "sponsorPackage" to "Standard",
            "sponsorLogo" to mapOf("url" to "file:///logo.png", "type" to "image")
        ))
        rule.login("zunft@verein.example", "narri123")
        rule.click("BESTEHENDE VERANSTALTUNG BEARBEITEN/LÖSCHEN")
        rule.waitForText("Umzug", substring = true)
        // Opens the event by clicking the first clickable node beside a text containing Umzug.
        rule.onAllNodes(hasClickAction() and hasAnySibling(hasText("Umzug", substring = true)))[0].performClick()
        rule.waitForText("EVENT BEARBEITEN")
        tap("Plus")
        tap("Event aktualisieren")
        rule.waitForToast("Veranstaltung erfolgreich aktualisiert!")

        val event = TestSupport.read("events/e1") as Map<*, *>
        // Name and image are untouched by the edit and must survive the update; only
        // sponsorPackage changes to Plus.
        assertEquals(listOf("Umzug", "Plus", "file:///bild.png"),
            listOf(event["name"], event["sponsorPackage"], (event["eventImage"] as Map<*, *>)["url"]))
        assertEquals("Innenstadt", values(event["locations"]).single()["name"])
        // One order, marked as an upgrade, with Plus priced at 200 €. asString also renders the
        // boolean flag as true.
        val order = BackendStandIn.sentOrders.single()
        assertEquals(listOf("Plus", "200 €", "true"),
            listOf(order["package"].asString, order["plusPackagePrice"].asString, order["isPackageUpgrade"].asString))
    }

    /**
     * onNode requires exactly one scrollable node, so the form must have a single scroll
     * container.
     */
    private fun scrollTo(text: String) {
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))
    }

    private fun tap(text: String) {
        scrollTo(text)
        rule.click(text)
    }

    /**
     * Scrolls to an editable field carrying the label, so the same text elsewhere on the form is
     * not the target.
     */
    private fun fill(label: String, text: String) {
        rule.onNode(hasScrollAction()).performScrollToNode(hasSetTextAction() and hasText(label))
        rule.type(label, text)
    }

    /** Taps the upload control labelled [text] and hands the picker a new image; returns it. */
    private fun pick(text: String): Uri {
        tap(text)
        val file = TestSupport.imageFile()
        TestSupport.answerPicker(rule.activity, file)
        return file
    }

    /** Picks the link of the first location or toilet card that has none yet. */
    private fun pickLink(address: String, latitude: Double, longitude: Double) {
        val addLink = hasContentDescription("Standort-Link hinzufügen")
        rule.onNode(hasScrollAction()).performScrollToNode(addLink)
        rule.onAllNodes(addLink)[0].performClick()
        TestSupport.answerPicker(rule.activity, place(address, latitude, longitude))
    }

    /**
     * Builds the result the place picker returns, using the extras selected_address,
     * selected_latitude and selected_longitude.
     */
    private fun place(address: String, latitude: Double, longitude: Double) = Intent()
        .putExtra("selected_address", address)
        .putExtra("selected_latitude", latitude)
        .putExtra("selected_longitude", longitude)

    /**
     * The stored file must match the picked one byte for byte. Both URLs are parsed as file paths.
     */
    private fun assertStored(picked: Uri, url: Any?) {
        assertTrue(File(Uri.parse(url as String).path!!).readBytes().contentEquals(File(picked.path!!).readBytes()))
    }

    /**
     * Stored arrays can come back as a List or as a Map keyed by index. Map keys are sorted as
     * numbers, so keys 0, 1, 10 and 2 come out as 0, 1, 2, 10 rather than in string order.
     */
    @Suppress("UNCHECKED_CAST")
    private fun values(list: Any?): List<Map<*, *>> = when (list) {
        is Map<*, *> -> list.toSortedMap(compareBy { it.toString().toInt() }).values.toList() as List<Map<*, *>>
        else -> list as List<Map<*, *>>
    }
}
