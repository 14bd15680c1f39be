package com.evvelia.puncmedi

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.evvelia.puncmedi.data.PreferencesManager
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSettings
import java.io.File

/**
 * Starts the app in Robolectric as a phone would and plays the user's part from the command line
 * (`mvn -Pstart test -Dsteps=...`, see README). It is not part of the test suite.
 * Steps, separated by ';': `tap:TEXT`, `type:LABEL=TEXT`, `back`. After each step the screen's text is
 * printed and a picture is written to target/screens/. The phone grants the permissions the app asks
 * for and its camera hands back a plain picture.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h800dp-mdpi") // a dialog with a text field never settles on a wider screen (Robolectric #8460)
class AppHost {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private var controller: ActivityController<out Activity>? = null
    private val activity get() = controller!!.get()
    private var answered: Any? = null

    @Test
    fun run() {
        val screen = prop("screen")
        if (prop("fresh") != "true") PreferencesManager.setTutorialCompleted(app)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        if (screen == null) {
            open(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, TutorialActivity::class.java))
        } else {
            // Extras reach MainActivity as an alarm or another screen sends them.
            open(Intent(app, MainActivity::class.java).putExtra("screen", screen)
                .putExtra("auto_check", prop("auto_check") == "true")
                .apply { prop("statistics_type")?.let { putExtra("statistics_type", it) } })
        }
        show("start")
        prop("steps")?.split(';')?.map { it.trim() }?.filter { it.isNotEmpty() }?.forEachIndexed { i, step ->
            when {
                step == "back" -> (activity as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
                step.startsWith("tap:") -> tap(step.substring(4))
                step.startsWith("type:") -> {
                    val (label, text) = step.substring(5).split('=', limit = 2)
                    compose.onNode(hasSetTextAction() and hasText(label, substring = true)).performTextReplacement(text)
                }
                else -> error("Unknown step '$step': use tap:TEXT, type:LABEL=TEXT or back")
            }
            show("${i + 1}-$step")
        }
    }

    /** Taps the first clickable element showing the text, else the control (a switch, a box) beside the text. */
    private fun tap(text: String) {
        val label = compose.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().firstOrNull()
        val target = if (compose.onAllNodes(hasText(text) and hasClickAction()).fetchSemanticsNodes().isNotEmpty()) {
            compose.onAllNodes(hasText(text) and hasClickAction()).onFirst()
        } else {
            val control = generateSequence(label) { it.parent }.firstNotNullOfOrNull { row ->
                row.children.firstNotNullOfOrNull { clickableIn(it) } }
                ?: error("Nothing to tap at '$text'")
            compose.onNode(SemanticsMatcher("node ${control.id}") { it.id == control.id }, useUnmergedTree = true)
        }
        target.apply { runCatching { performScrollTo() } }.performClick()
    }

    private fun clickableIn(node: SemanticsNode): SemanticsNode? =
        if (node.config.contains(SemanticsActions.OnClick)) node else node.children.firstNotNullOfOrNull { clickableIn(it) }

    private fun prop(name: String) = System.getProperty(name)?.takeIf { it.isNotBlank() && !it.startsWith("\${") }

    private fun open(intent: Intent) {
        val next = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
        controller = next.setup()
    }

    /** What the phone does between two steps: answers requests, follows started activities, settles. */
    private fun settle() {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            val shadow = shadowOf(activity)
            shadow.lastRequestedPermission?.takeIf { it !== answered }?.let { req ->
                answered = req
                shadowOf(app).grantPermissions(*req.requestedPermissions)
                activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                    IntArray(req.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            }
            shadow.nextStartedActivityForResult?.let { started ->
                if (started.intent.action == MediaStore.ACTION_IMAGE_CAPTURE) {
                    val picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 80, 60)) }
                    shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("data", picture))
                }
            }
            val started = shadowOf(app).nextStartedActivity
            if (started?.component?.packageName == app.packageName) {
                if (activity.isFinishing) controller!!.pause().stop().destroy()
                open(started)
            } else if (started != null) {
                println("(the phone would open: $started)")
            }
        }
    }

    private fun show(name: String) {
        settle()
        println("=== $name: ${activity.javaClass.simpleName}")
        runCatching {
            compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes(atLeastOneRootRequired = false).forEach { printTexts(it) }
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        windows().filter { it !== root && it.isShown }.forEach { dialog -> // dialogs, drawn where they stand
            val at = IntArray(2).also { dialog.getLocationOnScreen(it) }
            canvas.save(); canvas.translate(at[0].toFloat(), at[1].toFloat()); dialog.draw(canvas); canvas.restore()
        }
        val file = File("target/screens/${name.replace(Regex("[^A-Za-z0-9_-]"), "_")}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("(picture: $file)")
    }

    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val names = global.javaClass.getMethod("getViewRootNames").invoke(global) as Array<*>
        return names.map { global.javaClass.getMethod("getRootView", String::class.java).invoke(global, it) as View }
    }

    private fun printTexts(node: SemanticsNode) {
        val texts = node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.ToggleableState)?.let { "($it)" })
        if (texts.isNotEmpty()) println("  " + texts.joinToString(" "))
        node.children.forEach { printTexts(it) }
    }
}
