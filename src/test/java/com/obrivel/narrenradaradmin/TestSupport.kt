package com.obrivel.narrenradaradmin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import narrenradar.stubs.backend.BackendStandIn
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Shared steps of the tests: the stand-ins' state, accounts, login, waiting for text, picker results. */
object TestSupport {
    const val ADMIN_EMAIL = "superadmin@console.example"
    const val ADMIN_PASSWORD = "admin123"

    /** Empties the database, signs out and starts the backend stand-in; call it before the activity starts. */
    fun reset() {
        FirebaseAuth.getInstance().signOut()
        FirebaseDatabase.getInstance().reference.removeValue()
        BackendStandIn.start()
    }

    /** Creates (or resets the password of) an account in the auth stand-in, signed out again; returns its uid. */
    fun account(email: String, password: String): String {
        val auth = FirebaseAuth.getInstance()
        val uid = auth.signInWithEmailAndPassword(email, password).let { if (it.isSuccessful) it.result.user!!.uid else null }
            ?: auth.createUserWithEmailAndPassword(email, password).let { if (it.isSuccessful) it.result.user!!.uid else null }
            ?: error("account $email exists with another password")
        auth.signOut()
        return uid
    }

    /** The club "Narrenzunft Test" (zunft@verein.example, narri123): its account and record; returns its uid. */
    fun club(): String = account("zunft@verein.example", "narri123").also {
        put("club_users/$it", mapOf("clubName" to "Narrenzunft Test", "clubEmail" to "zunft@verein.example"))
    }

    /** Writes a value under a database path, e.g. put("club_users/c1", mapOf(...)). */
    fun put(path: String, value: Any?) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value)
    }

    /** The stored value under a path (maps, lists, strings, numbers), null when absent. */
    fun read(path: String): Any? = FirebaseDatabase.getInstance().getReference(path).get().result.value

    /** A small image file to hand to a picker. */
    fun imageFile(name: String = "bild.png"): Uri {
        val file = File.createTempFile("pick", name)
        file.writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3))
        return Uri.fromFile(file)
    }

    /** Answers the activity-for-result the screen started last (a picker) with data. */
    fun answerPicker(activity: Activity, data: Intent?, resultCode: Int = Activity.RESULT_OK) {
        val started = shadowOf(activity).nextStartedActivityForResult ?: error("no activity started for a result")
        shadowOf(activity).receiveResult(started.intent, resultCode, data)
    }

    fun answerPicker(activity: Activity, uri: Uri) = answerPicker(activity, Intent().setData(uri))
}

/** Idles the UI and the main looper until [condition] holds; the backend and storage answer on other threads. */
fun ComposeTestRule.until(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        waitForIdle()
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) {
            println(onAllNodes(isRoot()).printToString(Int.MAX_VALUE))
            throw AssertionError("condition not met in time")
        }
        Thread.sleep(20)
    }
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000) =
    until(timeoutMillis) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForToast(text: String) = until { ShadowToast.getTextOfLatestToast() == text }

/** The text field whose label (or text) is [label]. */
fun ComposeTestRule.field(label: String): SemanticsNodeInteraction =
    onNode(hasSetTextAction() and hasText(label))

/** Scrolls the node into view when it lies in a scrolling container. */
fun SemanticsNodeInteraction.scrolled(): SemanticsNodeInteraction = apply {
    if (hasAnyAncestor(hasScrollAction()).matches(fetchSemanticsNode())) performScrollTo()
}

/** Sets the text of the field labelled [label] (replacing what it held). */
fun ComposeTestRule.type(label: String, text: String) {
    field(label).scrolled().performTextReplacement(text)
}

fun ComposeTestRule.click(text: String, substring: Boolean = false) {
    onNodeWithText(text, substring = substring).scrolled().performClick()
}

/** Logs in through the login screen and waits until it is gone. */
fun ComposeTestRule.login(email: String, password: String) {
    waitForText("Passwort vergessen")
    type("E-Mail", email)
    type("Passwort", password)
    onNodeWithText("Login").performClick()
    until { onAllNodesWithText("Passwort vergessen").fetchSemanticsNodes().isEmpty() }
}
