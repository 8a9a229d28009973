/*
 * Exercises the admin's region (Verband) screen against three seeded regions, of which only r2,
 * Hegau, has a stored image and a sponsor. Tiles show names in capitals, and hyphenated names
 * break onto two lines, so lookups use the uppercase text with a newline after the hyphen. Each
 * test signs in through openRegions and then covers search, adding with image and sponsor, editing
 * and deletion. Results are checked through TestSupport.read and the image files on disk.
 */
package com.obrivel.narrenradaradmin

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.google.firebase.storage.FirebaseStorage
import com.obrivel.narrenradaradmin.TestSupport.ADMIN_EMAIL
import com.obrivel.narrenradaradmin.TestSupport.ADMIN_PASSWORD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class RegionTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Download URL of Hegau's image; the delete test checks that its file is removed.
     */
    private lateinit var hegauImage: String

    @Before
    fun setUp() {
        TestSupport.reset()
        TestSupport.account(ADMIN_EMAIL, ADMIN_PASSWORD)
        // The stored image sits where an update uploads the new one: region_images/<id>.jpg
        hegauImage = stored("region_images/r2.jpg")
        // The tile for this name can be edited but not renamed, and it offers no delete.
        region("r1", "Keinem Verband angehörig")
        // Hegau's sponsor has a link and no image; the edit test checks that the link survives.
        region("r2", "Hegau", hegauImage, listOf(mapOf("websiteUrl" to "https://bank.example", "imageUrl" to "")))
        region("r3", "Alb-Donau")
    }

    private fun stored(path: String): String =
        FirebaseStorage.getInstance().reference.child(path).let { it.putFile(TestSupport.imageFile()); it.downloadUrl.result.toString() }

    /**
     * Every region gets createdAt 1 and, unless given, an empty image and sponsor list.
     */
    private fun region(id: String, name: String, imageUrl: String = "", sponsors: List<Map<String, String>> = emptyList()) =
        TestSupport.put("regions/$id", mapOf("id" to id, "name" to name, "imageUrl" to imageUrl, "createdAt" to 1L, "sponsors" to sponsors))

    private fun openRegions() {
        rule.login(ADMIN_EMAIL, ADMIN_PASSWORD)
        rule.click("VERBÄNDE")
        rule.waitForText("HEGAU")
    }

    private fun present(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun listsAndSearchesRegions() {
        openRegions()
        assertTrue(present("ALB-\nDONAU") && present("KEINEM VERBAND ANGEHÖRIG"))
        // don matches Alb-Donau regardless of case and hides Hegau, while the add tile stays.
        rule.type("Verbände suchen", "don")
        rule.until { !present("HEGAU") }
        assertTrue(present("ALB-\nDONAU"))
        rule.onNodeWithContentDescription("Add Ring").assertExists()
    }

    @Test
    fun addsRegionWithImageAndSponsor() {
        openRegions()
        rule.onNodeWithContentDescription("Add Ring").performClick()
        rule.waitForText("Verbandsname")
        // Saving before any name is typed is refused with a toast.
        rule.click("Verband hinzufügen")
        rule.waitForToast("Regionsname darf nicht leer sein")

        rule.click("Verbandsbild hinzufügen")
        TestSupport.answerPicker(rule.activity, TestSupport.imageFile())
        rule.type("Verbandsname", "Schwarzwald")
        rule.click("Sponsorlogo auswählen")
        TestSupport.answerPicker(rule.activity, TestSupport.imageFile("logo.png"))
        rule.type("Sponsor-Link", "https://brauerei.example")
        // Adds a second sponsor row and removes it again, so exactly one sponsor must be saved.
        rule.click("Weitere hinzufügen")
        rule.until { rule.onAllNodesWithContentDescription("Sponsor entfernen").fetchSemanticsNodes().size == 2 }
        rule.onAllNodesWithContentDescription("Sponsor entfernen")[1].performClick()
        rule.click("Verband hinzufügen")
        rule.waitForToast("Verband erfolgreich hinzugefügt")

        @Suppress("UNCHECKED_CAST")
        val saved = (TestSupport.read("regions") as Map<String, Map<String, Any?>>).values.single { it["name"] == "Schwarzwald" }
        // The region image and the sponsor logo are stored under different paths, region_images
        // and region_sponsor_images.
        assertTrue(file(saved["imageUrl"]).path.contains("region_images"))
        @Suppress("UNCHECKED_CAST")
        val sponsors = saved["sponsors"] as List<Map<String, Any?>>
        assertEquals("https://brauerei.example", sponsors.single()["websiteUrl"])
        assertTrue(file(sponsors.single()["imageUrl"]).path.contains("region_sponsor_images"))
        rule.waitForText("SCHWARZWALD")
    }

    /**
     * Turns a stored URL into its file and asserts it exists as a regular file.
     */
    private fun file(url: Any?): File = File(android.net.Uri.parse(url as String).path!!).also { assertTrue(it.isFile) }

    @Test
    fun editsRegionKeepingSponsorsAndNewImage() {
        openRegions()
        // Tiles: add, "Keinem Verband angehörig", Alb-Donau, Hegau
        rule.onAllNodesWithContentDescription("Bearbeiten")[0].performClick()
        rule.waitForText("Verband aktualisieren")
        // The first tile edits Keinem Verband angehörig, whose name field is shown but disabled.
        rule.onNode(hasText("Verbandsname") and hasText("Keinem Verband angehörig")).assertIsNotEnabled()
        rule.click("Abbrechen")

        rule.waitForText("HEGAU")
        // Index 2 is Hegau, following the tile order noted above.
        rule.onAllNodesWithContentDescription("Bearbeiten")[2].performClick()
        rule.waitForText("Verband aktualisieren")
        rule.type("Verbandsname", "Hegau-Bodensee")
        // Tapping the current image opens the picker to replace it.
        rule.onNodeWithContentDescription("Current region image").performClick()
        TestSupport.answerPicker(rule.activity, TestSupport.imageFile())
        rule.click("Verband aktualisieren")
        rule.waitForToast("Verband erfolgreich aktualisiert")

        // Renaming and a new image leave the seeded sponsor at index 0 in place, read here through
        // nested paths.
        assertEquals("Hegau-Bodensee", TestSupport.read("regions/r2/name"))
        assertEquals("https://bank.example", TestSupport.read("regions/r2/sponsors/0/websiteUrl"))
        assertTrue(file(TestSupport.read("regions/r2/imageUrl")).exists())
        rule.waitForText("HEGAU-\nBODENSEE")
    }

    @Test
    fun deletesRegionAndItsImage() {
        openRegions()
        // "Keinem Verband angehörig" offers no delete: Alb-Donau, Hegau
        rule.onAllNodesWithContentDescription("Löschen")[1].performClick()
        rule.click("Ja")
        rule.waitForToast("Verband erfolgreich gelöscht")
        assertNull(TestSupport.read("regions/r2"))
        // Deleting the region also removes its image file from storage.
        assertFalse(File(android.net.Uri.parse(hegauImage).path!!).exists())
        rule.until { !present("HEGAU") }
    }
}
