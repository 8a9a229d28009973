/*
 * Checks the admin's footer sponsor screen against two seeded entries, sponsor_1 and sponsor_2,
 * with nothing stored for sponsor_0. The test removes sponsor_2, which is written at once, then
 * fills slot 0 with a picked logo and link and saves. It reopens the screen to see the saved state
 * loaded back: two slots with logos and one empty picker.
 */
package com.obrivel.narrenradaradmin

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.obrivel.narrenradaradmin.TestSupport.ADMIN_EMAIL
import com.obrivel.narrenradaradmin.TestSupport.ADMIN_PASSWORD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class FooterTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun setUp() {
        TestSupport.reset()
        TestSupport.account(ADMIN_EMAIL, ADMIN_PASSWORD)
        TestSupport.put("footersponsor/sponsor_1", mapOf("imageUrl" to "file:///alt.png", "websiteUrl" to "https://brauerei.example"))
        TestSupport.put("footersponsor/sponsor_2", mapOf("imageUrl" to "file:///weg.png", "websiteUrl" to "https://weg.example"))
    }

    @Test
    fun editClearAndSaveFooterSponsorsThenReopen() {
        rule.login(ADMIN_EMAIL, ADMIN_PASSWORD)
        rule.click("SPONSOREN FOOTER")
        rule.waitForText("https://weg.example")

        // Index 2 is the third slot, sponsor_2. Removal is stored immediately and blanks both
        // fields instead of deleting the entry.
        rule.onAllNodesWithContentDescription("Sponsor entfernen")[2].performClick()
        rule.waitForToast("Sponsor entfernt")
        assertEquals(mapOf("imageUrl" to "", "websiteUrl" to ""), TestSupport.read("footersponsor/sponsor_2"))

        // Index 0 is the empty first slot, which gets the picked image and the link.
        rule.onAllNodesWithText("Sponsorlogo auswählen")[0].performClick()
        TestSupport.answerPicker(rule.activity, TestSupport.imageFile())
        rule.onAllNodes(hasSetTextAction() and hasText("Sponsor-Link"))[0].performTextReplacement("https://narren.example")
        rule.click("Speichern")
        rule.waitForToast("Footer-Sponsoren gespeichert")

        val saved = TestSupport.read("footersponsor/sponsor_0") as Map<*, *>
        assertEquals("https://narren.example", saved["websiteUrl"])
        // The uploaded logo is stored under footer_sponsors/sponsor_<slot>.jpg, here slot 0.
        assertTrue((saved["imageUrl"] as String).endsWith("footer_sponsors/sponsor_0.jpg"))
        // Saving leaves sponsor_1 as seeded.
        assertEquals("https://brauerei.example", (TestSupport.read("footersponsor/sponsor_1") as Map<*, *>)["websiteUrl"])

        // Reopening loads from the database: the cleared sponsor_2 shows the picker again, while
        // slots 0 and 1 show logos.
        rule.click("SPONSOREN FOOTER")
        rule.waitForText("https://narren.example")
        rule.waitForText("https://brauerei.example")
        assertEquals(2, rule.onAllNodes(hasContentDescription("Sponsorlogo")).fetchSemanticsNodes().size)
        assertEquals(1, rule.onAllNodesWithText("Sponsorlogo auswählen").fetchSemanticsNodes().size)
    }
}
