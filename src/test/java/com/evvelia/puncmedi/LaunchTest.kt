/*
 * Robolectric tests of how the app starts. The launcher intent must resolve to TutorialActivity,
 * which stays open on a fresh install and, once the tutorial flag is stored, finishes and forwards
 * to MainActivity. The forwarded intent is popped from the shadow application and used to build
 * MainActivity. Its Compose content is then read through the empty compose rule. Two further tests
 * check that the overlay-permission dialog is shown again by a recreated MainActivity, and that
 * generated R ids match ids looked up by name at runtime.
 */
package com.evvelia.puncmedi

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.evvelia.puncmedi.data.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Restricting the intent to the app's package makes resolveActivity consider only this app's
     * launcher entry.
     */
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.evvelia.puncmedi")

    @Test
    fun launcherIsTheTutorialOnAFreshInstall() {
        // The !! fails the test outright if nothing in the manifest answers the launcher intent.
        val resolved = app.packageManager.resolveActivity(launcher, 0)!!
        assertEquals(TutorialActivity::class.java.name, resolved.activityInfo.name)
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        assertTrue(!tutorial.isFinishing)
    }

    @Test
    fun withTheTutorialDoneTheMainScreenShowsFiveTabsAndMedication() {
        PreferencesManager.setTutorialCompleted(app)
        // Overlay permission is granted here, while the rotation test denies it to make
        // MainActivity show the permission dialog.
        ShadowSettings.setCanDrawOverlays(true)
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        assertTrue(tutorial.isFinishing)
        // nextStartedActivity pops the intent TutorialActivity started, so MainActivity is built
        // with exactly that intent and its extras.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        listOf("Medication", "Exercise", "Fasting", "Statistics", "Settings").forEach {
            // The unmerged tree is searched so that a tab label is found even when merged into its
            // parent node; onFirst allows the text to appear in more than one node.
            compose.onAllNodesWithText(it, useUnmergedTree = true).onFirst().assertExists()
        }
        compose.onNodeWithText(app.getString(R.string.medication_management_title)).assertExists()
    }

    @Test
    fun theOverlayPermissionDialogIsAskedAgainAfterARotation() {
        PreferencesManager.setTutorialCompleted(app)
        ShadowSettings.setCanDrawOverlays(false)
        // setup() runs create, start and resume, so the permission dialog is already shown when it
        // returns.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val first = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.permission_overlay_title), shadowOf(first).title)
        // The destroyed activity's dialog still reports showing; the new activity asks with its own.
        main.recreate()
        val second = ShadowAlertDialog.getLatestAlertDialog()
        // A distinct instance proves the recreated activity built its own dialog rather than the
        // old reference still being the latest one.
        assertNotSame(first, second)
        assertTrue(second.isShowing)
    }

    @Test
    fun resourceIdsOfRJavaResolve() {
        assertEquals("Puncmedi", app.getString(R.string.app_name))
        // getIdentifier resolves by name at runtime; a dotted style name such as Theme.Puncmedi
        // corresponds to the R field Theme_Puncmedi.
        assertEquals(R.string.app_name, app.resources.getIdentifier("app_name", "string", app.packageName))
        assertEquals(R.style.Theme_Puncmedi, app.resources.getIdentifier("Theme.Puncmedi", "style", app.packageName))
    }
}
