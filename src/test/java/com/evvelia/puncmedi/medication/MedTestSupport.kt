package com.evvelia.puncmedi.medication

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.evvelia.puncmedi.AlarmReceiver
import com.evvelia.puncmedi.AlarmTime
import com.evvelia.puncmedi.MainActivity
import com.evvelia.puncmedi.MedicineDataManager
import com.evvelia.puncmedi.MedicineItem
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSettings
import java.time.Duration
import java.util.Calendar

internal val app: Application get() = ApplicationProvider.getApplicationContext()
internal fun str(id: Int, vararg args: Any): String = app.getString(id, *args)
internal val store get() = MedicineDataManager(app)

/** Today as AlarmTime counts days: 1=Mon..7=Sun. */
internal val today: Int get() = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1

internal fun medicine(id: String, name: String, vararg schedules: AlarmTime) =
    MedicineItem(id = id, name = name, alarmTimes = schedules.map { it.time }.distinct(), alarmSchedules = schedules.toList())

/**
 * The activity the app runs in. Under Robolectric each context has its own AlarmManager record,
 * so alarms are armed and read through the one the screens use.
 */
internal lateinit var host: Activity

/** MainActivity as an alarm or link opens it, with extra "screen" when given. */
internal fun startMain(screen: String? = null): ActivityController<MainActivity> {
    ShadowSettings.setCanDrawOverlays(true)
    shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    val intent = Intent(app, MainActivity::class.java).apply { screen?.let { putExtra("screen", it) } }
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { host = it.get(); started += it }
}

private val started = mutableListOf<ActivityController<MainActivity>>()

/** Ends the activities a test started, so their windows do not outlive it. */
internal fun closeMain() {
    started.forEach { it.pause().stop().destroy() }
    started.clear()
}

private val alarms get() = shadowOf(host.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

/** Request codes of the alarms now armed. */
internal fun armedCodes(): List<Int> = alarms.map { shadowOf(it.operation).requestCode }

internal fun armed(id: String) = AlarmReceiver.getMedicineAlarmRequestCode(id) in armedCodes()

internal fun triggerOf(id: String): Long =
    alarms.single { shadowOf(it.operation).requestCode == AlarmReceiver.getMedicineAlarmRequestCode(id) }.triggerAtMs

/** On the photo screen, with CAMERA granted: takes a picture; the phone's camera app answers. */
internal fun takePhoto(compose: ComposeTestRule, activity: Activity) {
    compose.onNodeWithText(str(com.evvelia.puncmedi.R.string.photo_capture_button)).performClick()
    compose.onNodeWithText(str(com.evvelia.puncmedi.R.string.camera_capture_button)).performClick()
    val shadow = shadowOf(activity)
    val started = shadow.nextStartedActivityForResult
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.action)
    val picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
    shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("data", picture))
    settle(compose)
}

/**
 * Lets the main looper's clock run on, so a dialog window added or removed by the last step is
 * laid out before Compose is asked to be idle (Robolectric's clock does not move on its own).
 */
internal fun settle(compose: ComposeTestRule) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    compose.waitForIdle()
}
