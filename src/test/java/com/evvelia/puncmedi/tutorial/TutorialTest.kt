/*
 * Robolectric Compose test of TutorialActivity: it pages forward and back, confirms on the last
 * page and answers the notification permission request with a refusal. After that
 * PreferencesManager must report the tutorial completed and the notification permission explained,
 * and the activity must finish and start MainActivity. A second launch must then skip straight to
 * MainActivity.
 */
package com.evvelia.puncmedi.tutorial

import android.app.Application
import android.content.pm.PackageManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.evvelia.puncmedi.MainActivity
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.TutorialActivity
import com.evvelia.puncmedi.data.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TutorialTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun text(id: Int) = app.getString(id)
    /**
     * Scrolling is tried first and its failure ignored, because performScrollTo throws when the
     * node has no scrollable ancestor.
     */
    private fun tap(id: Int) = compose.onNodeWithText(text(id)).apply { runCatching { performScrollTo() } }.performClick()
    private fun shown(id: Int) = compose.onNodeWithText(text(id)).assertExists()

    @Test
    fun tutorialPagesThroughAsksForNotificationsAndIsShownOnce() {
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        shown(R.string.tutorial_page1_title)
        // The first page offers no Previous button.
        compose.onNodeWithText(text(R.string.tutorial_nav_previous)).assertDoesNotExist()
        tap(R.string.tutorial_nav_next)
        shown(R.string.tutorial_page2_title)
        tap(R.string.tutorial_nav_previous)
        shown(R.string.tutorial_page1_title)
        // Pages 2 to 6 are reached with Next, each checked by its title or main message.
        listOf(R.string.tutorial_page2_title, R.string.tutorial_page3_title, R.string.tutorial_page4_title,
            R.string.tutorial_page5_title, R.string.tutorial_page6_main_message).forEach {
            tap(R.string.tutorial_nav_next)
            shown(it)
        }
        // The last page offers no Next button.
        compose.onNodeWithText(text(R.string.tutorial_nav_next)).assertDoesNotExist()
        // Reaching the last page alone does not mark the tutorial done.
        assertFalse(PreferencesManager.isTutorialCompleted(app))

        // API 33+: the system asks; even a refusal finishes the tutorial.
        tap(R.string.tutorial_page6_confirm_button)
        // Robolectric records the last permission request, with the request code and permissions
        // needed for the reply below.
        val request = shadowOf(tutorial).lastRequestedPermission
        assertEquals(listOf(android.Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // The activity waits for the answer before finishing.
        assertFalse(tutorial.isFinishing)
        // Replies as the system would, with the request's own code and a denial.
        tutorial.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        compose.waitForIdle()
        assertTrue(tutorial.isFinishing)
        assertTrue(PreferencesManager.isTutorialCompleted(app))
        assertTrue(PreferencesManager.isNotificationPermissionExplained(app))
        // Finishing starts MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // The next start goes straight to the main screen.
        val again = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        // Once completed, a new TutorialActivity finishes at once and starts MainActivity again.
        assertTrue(again.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
