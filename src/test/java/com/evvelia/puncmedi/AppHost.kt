package com.evvelia.puncmedi

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowSettings
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Starts the app in Robolectric as a phone would and plays the user's part from the command line
 * (`mvn -Pstart test -Dsteps=...`, see README). It is not part of the test suite.
 * Steps, separated by ';': `tap:TEXT` (`tap:TEXT#N` for the N-th), `type:LABEL=TEXT`, `back`, `alarm`, `reboot`.
 * After each step the screen on top is printed and a picture of it is written to target/screens/. The phone grants
 * the permissions the app asks for, its camera hands back a plain picture, and it runs the services the app starts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A dialog with a text field never settles on a wider screen (Robolectric #8460).
@Config(qualifiers = "h800dp-mdpi", shadows = [AppHost.OneAlarmTable::class])
class AppHost {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /** The activities the phone shows, the one on top last; the ones beneath are stopped. */
    private val stack = mutableListOf<ActivityController<out Activity>>()
    private val activity get() = stack.lastOrNull()?.get() ?: error("The app is closed")
    private var resumed: ActivityController<out Activity>? = null
    private var service: ServiceController<out Service>? = null
    private var serviceStarts = 0
    private var answered: Any? = null
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val onTop = SemanticsMatcher("on the screen on top") { (it.root as? ViewRootForTest)?.view?.let(::ownerOf) === activity }

    /** A phone keeps one table of alarms: every context's AlarmManager hands its alarms to the application's. */
    @Implements(AlarmManager::class)
    class OneAlarmTable : ShadowAlarmManager() {
        private val table get() = Shadow.extract<OneAlarmTable>(
            ApplicationProvider.getApplicationContext<Application>().getSystemService(AlarmManager::class.java))

        @Implementation
        override fun setExactAndAllowWhileIdle(type: Int, triggerAtMs: Long, operation: PendingIntent): Unit =
            if (table === this) super.setExactAndAllowWhileIdle(type, triggerAtMs, operation)
            else table.setExactAndAllowWhileIdle(type, triggerAtMs, operation)

        @Implementation
        override fun cancel(operation: PendingIntent): Unit = if (table === this) super.cancel(operation) else table.cancel(operation)
    }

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
                step == "back" -> backKey()
                step == "alarm" -> ring()
                step == "reboot" -> reboot()
                step.startsWith("tap:") -> tap(step.substring(4))
                step.startsWith("type:") -> {
                    val (label, text) = step.substring(5).split('=', limit = 2)
                    compose.onNode(hasSetTextAction() and SemanticsMatcher("labelled '$label'") { n -> labels(n).any { label in it } } and onTop)
                        .performTextReplacement(text)
                }
                else -> error("Unknown step '$step': use tap:TEXT, type:LABEL=TEXT, back, alarm or reboot")
            }
            show("${i + 1}-$step")
        }
    }

    /** Taps the N-th (`TEXT#N`, else the first) clickable element showing the text or described by it, else the
     * control (a switch, a box) beside that label. */
    private fun tap(step: String) {
        val (text, n) = Regex("(.*)#(\\d+)").matchEntire(step)?.destructured?.let { (t, i) -> t to i.toInt() } ?: (step to 1)
        val shows = SemanticsMatcher("shows '$text'") { text in labels(it) } and onTop
        val clickable = compose.onAllNodes(shows and hasClickAction())
        val target = if (clickable.fetchSemanticsNodes().isNotEmpty()) clickable[n - 1] else {
            val label = compose.onAllNodes(shows, useUnmergedTree = true).fetchSemanticsNodes().getOrNull(n - 1)
            // Rows may share one parent: of that parent's controls, the one nearest the label is on its row.
            val control = generateSequence(label) { it.parent }.map { row -> row.children.mapNotNull { clickableIn(it) } }
                .firstOrNull { it.isNotEmpty() }?.minBy { (it.boundsInRoot.center - label!!.boundsInRoot.center).getDistance() }
                ?: error("Nothing to tap at '$step'")
            compose.onNode(SemanticsMatcher("node ${control.id}") { it.id == control.id }, useUnmergedTree = true)
        }
        target.apply { runCatching { performScrollTo() } }.performClick()
    }

    private fun clickableIn(node: SemanticsNode): SemanticsNode? =
        if (node.config.contains(SemanticsActions.OnClick)) node else node.children.firstNotNullOfOrNull { clickableIn(it) }

    /** The phone's Back key goes to the window on top: the screen's last open dialog, else the screen. */
    private fun backKey() {
        val window = windows().lastOrNull { it.isShown && ownerOf(it) === activity } ?: activity.window.decorView
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    /** The clock reaches the earliest alarm: a locked phone delivers it and shows what the app then does. */
    private fun ring() {
        val alarm = alarms.scheduledAlarms.minByOrNull { it.triggerAtMs } ?: return println("(no alarm is set)")
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        println("(alarm at ${time(alarm.triggerAtMs)}, carrying ${shadowOf(alarm.operation).savedIntent.extras?.let { e ->
            e.keySet().sorted().joinToString { "$it=${e.get(it)}" } }})")
        val before = notifications.allNotifications.toSet()
        alarms.fireAlarm(alarm)
        settle()
        (notifications.allNotifications - before).forEach { n ->
            println("(notification: ${n.extras.getCharSequence(Notification.EXTRA_TITLE)} | ${n.extras.getCharSequence(Notification.EXTRA_TEXT)}" +
                n.actions.orEmpty().joinToString("") { " [${it.title}]" } + ")")
        }
        printAlarms()
    }

    /** The phone forgets every alarm, then tells the app it has booted. */
    private fun reboot() {
        val manager = app.getSystemService(AlarmManager::class.java)!!
        alarms.scheduledAlarms.forEach { manager.cancel(it.operation!!) }
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        settle()
        printAlarms()
    }

    private fun printAlarms() {
        println("(alarms set: ${alarms.scheduledAlarms.size})")
        alarms.scheduledAlarms.sortedBy { it.triggerAtMs }.forEach {
            val sent = shadowOf(it.operation).savedIntent
            println("  ${time(it.triggerAtMs)} ${sent.getStringExtra("alarm_type") ?: "medicine"} " +
                listOfNotNull(sent.getStringExtra("medicine_id"), sent.getStringExtra("fasting_alarm_type")).joinToString(" "))
        }
    }

    private fun time(millis: Long) = SimpleDateFormat("EEE yyyy-MM-dd HH:mm", Locale.US).format(Date(millis))

    private fun prop(name: String) = System.getProperty(name)?.takeIf { it.isNotBlank() && !it.startsWith("\${") }

    /** Starts an activity on top; a singleTop activity already on top gets the intent instead, as on a phone. */
    private fun open(intent: Intent) {
        val top = stack.lastOrNull()
        val info = app.packageManager.getActivityInfo(intent.component!!, 0)
        if (top != null && top.get().javaClass.name == info.name && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            if (top === resumed) top.pause() else top.restart()
            top.newIntent(intent).resume()
        } else {
            resumed?.pause()
            stack += Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity::class.java), intent).setup()
            resumed?.stop()
        }
        resumed = stack.last()
    }

    /** What the phone does between two steps: answers requests, runs started services, follows started and
     * finished activities (the one beneath comes back when the top one finishes), settles. */
    private fun settle() {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            stack.lastOrNull()?.let { answer(shadowOf(it.get())) }
            generateSequence { shadowOf(app).nextStartedService }.forEach { deliver(it) }
            service?.takeIf { shadowOf(it.get()).isStoppedBySelf }?.let { it.destroy(); service = null }
            val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
            val finished = stack.filter { it.get().isFinishing }
            finished.forEach { if (it === resumed) it.pause().stop().destroy() else it.destroy() }
            stack.removeAll(finished)
            if (resumed in finished) resumed = null
            started.forEach { if (it.component?.packageName == app.packageName) open(it) else println("(the phone would open: $it)") }
            if (resumed == null) resumed = stack.lastOrNull()?.restart()?.resume()
        }
    }

    private fun answer(shadow: ShadowActivity) {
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
    }

    /** A service start reaches the running service of that class, else a new one. */
    private fun deliver(intent: Intent) {
        val running = service?.takeIf { it.get().javaClass.name == intent.component?.className }
        service = (running?.withIntent(intent)
            ?: Robolectric.buildService(Class.forName(intent.component!!.className).asSubclass(Service::class.java), intent).create())
            .startCommand(0, ++serviceStarts)
    }

    private fun show(name: String) {
        settle()
        if (stack.isEmpty()) return println("=== $name: the app closed")
        println("=== $name: ${activity.javaClass.simpleName}")
        runCatching {
            compose.onAllNodes(isRoot() and onTop, useUnmergedTree = true).fetchSemanticsNodes(atLeastOneRootRequired = false)
                .forEach { printTexts(it) }
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        windows().filter { it !== root && it.isShown && ownerOf(it) === activity }.forEach { dialog -> // drawn where they stand
            val at = IntArray(2).also { dialog.getLocationOnScreen(it) }
            canvas.save(); canvas.translate(at[0].toFloat(), at[1].toFloat()); dialog.draw(canvas); canvas.restore()
        }
        val file = File("target/screens/${name.replace(Regex("[^A-Za-z0-9_-]"), "_")}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("(picture: $file)")
    }

    /** The activity whose window (its own or one of its dialogs') shows the view. */
    private fun ownerOf(view: View): Activity? = stack.map { it.get() }.firstOrNull { it.window.decorView === view }
        ?: generateSequence(view.context) { (it as? ContextWrapper)?.baseContext }.firstOrNull { it is Activity } as Activity?

    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val names = global.javaClass.getMethod("getViewRootNames").invoke(global) as Array<*>
        return names.map { global.javaClass.getMethod("getRootView", String::class.java).invoke(global, it) as View }
    }

    /** Texts, field contents and content descriptions, without invisible format marks (the system's time picker has some). */
    private fun labels(node: SemanticsNode, described: (String) -> String = { it }) =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)).map(::plain) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { described(plain(it)) }

    private fun plain(text: String) = text.replace(Regex("\\p{Cf}"), "")

    private fun printTexts(node: SemanticsNode) {
        val texts = labels(node) { "[$it]" } + listOfNotNull(node.config.getOrNull(SemanticsProperties.ToggleableState)?.let { "($it)" })
        if (texts.isNotEmpty()) println("  " + texts.joinToString(" "))
        node.children.forEach { printTexts(it) }
    }
}
