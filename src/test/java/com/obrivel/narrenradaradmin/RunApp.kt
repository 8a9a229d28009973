package com.obrivel.narrenradaradmin

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app under Robolectric with the backend stand-in running and the super admin's account
 * (-Dnarrenradar.admin.email / -Dnarrenradar.admin.password) in the auth stand-in, and prints the
 * screen it shows:  mvn test -Dtest=RunApp
 * (The class name matches none of Surefire's default includes, so a plain `mvn test` skips it.)
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        TestSupport.reset()
        TestSupport.account(
            System.getProperty("narrenradar.admin.email", TestSupport.ADMIN_EMAIL),
            System.getProperty("narrenradar.admin.password", TestSupport.ADMIN_PASSWORD)
        )
        rule.waitForIdle()
        println(rule.onRoot().printToString(maxDepth = Int.MAX_VALUE))
    }
}
