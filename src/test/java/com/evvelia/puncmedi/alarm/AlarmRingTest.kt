/*
 * Tests the alarm path from broadcast to ringing service. fire() builds an intent shaped like a
 * scheduled alarm, calls AlarmReceiver.onReceive directly and returns the service start it caused.
 * ring() then creates and starts AlarmService with that intent, and send() delivers later commands
 * to the same service instance. Results are read from the shadow AlarmManager (the re-armed
 * alarm), the shadow NotificationManager (the posted notification and its full-screen intent) and
 * the shadow Vibrator. The cases cover medicine, exercise-review and fasting alarms, the per-kind
 * switches in the "alarm_settings" preferences, the notification's stop actions and opening the
 * alarm screen directly when overlays are allowed.
 */
package com.evvelia.puncmedi.alarm

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Vibrator
import androidx.test.core.app.ApplicationProvider
import com.evvelia.puncmedi.AlarmReceiver
import com.evvelia.puncmedi.AlarmService
import com.evvelia.puncmedi.ExerciseAlarmActivity
import com.evvelia.puncmedi.FastingAlarmActivity
import com.evvelia.puncmedi.MedicineIntakeActivity
import com.evvelia.puncmedi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowSettings
import java.util.Calendar

/** An alarm broadcast reaches AlarmReceiver, which starts AlarmService and re-arms the next alarm. */
@RunWith(RobolectricTestRunner::class)
class AlarmRingTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter rather than a stored value, so each access fetches the shadow of the current system
     * service.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val vibrator get() = shadowOf(app.getSystemService(Vibrator::class.java))

    /**
     * Notification permission is granted before each test so the receiver and service are allowed
     * to post notifications.
     */
    @Before
    fun grant() = shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    /** Delivers an alarm broadcast as the app schedules it; returns the service start, if any. */
    private fun fire(vararg extras: Pair<String, Any>): Intent? {
        val intent = Intent(app, AlarmReceiver::class.java)
        // Only String, Long and Int values become extras; a value of any other type falls through
        // the when and is dropped.
        extras.forEach { (k, v) ->
            when (v) {
                is String -> intent.putExtra(k, v)
                is Long -> intent.putExtra(k, v)
                is Int -> intent.putExtra(k, v)
            }
        }
        // The receiver is invoked directly, so it runs synchronously; nextStartedService is null
        // when it started nothing, which the switched-off test relies on.
        AlarmReceiver().onReceive(app, intent)
        return shadowOf(app).nextStartedService
    }

    /**
     * Creates the service and delivers its first onStartCommand with flags 0 and start id 1, as a
     * first start would.
     */
    private fun ring(intent: Intent): ServiceController<AlarmService> =
        Robolectric.buildService(AlarmService::class.java, intent).create().startCommand(0, 1)

    /**
     * Sends a further command to the already running service with start id 2; when medicineId is
     * null the extra is put as null.
     */
    private fun ServiceController<AlarmService>.send(action: String, medicineId: String? = null) =
        withIntent(Intent(app, AlarmService::class.java).setAction(action).putExtra("medicine_id", medicineId)).startCommand(0, 2)

    /**
     * single() fails unless exactly one alarm is scheduled, so each caller also proves the
     * receiver re-armed one alarm and no more.
     */
    private fun rearmed() = alarms.scheduledAlarms.single()
    /**
     * The shadow PendingIntent keeps the intent the re-armed alarm will deliver, from which its
     * medicine_id is read.
     */
    private fun rearmedId() = shadowOf(rearmed().operation).savedIntent.getStringExtra("medicine_id")
    /**
     * Today at hour:minute with seconds and milliseconds zeroed, moved forward by plusDays and
     * weeks; for example at(8, 0, 1, 1) is tomorrow at 08:00 plus seven days.
     */
    private fun at(hour: Int, minute: Int, plusDays: Int, weeks: Int = 0) = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        add(Calendar.DAY_OF_MONTH, plusDays); add(Calendar.WEEK_OF_YEAR, weeks)
    }.timeInMillis

    /**
     * The full-screen intent's saved intent is the activity the notification opens.
     */
    private fun Notification.screen() = shadowOf(fullScreenIntent).savedIntent
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun medicineAlarmRingsPostsTheIntakeNotificationAndRearmsNextWeek() {
        // The alarm is for tomorrow at 08:00 and uses an id with a trailing segment after the
        // time.
        val scheduled = at(8, 0, plusDays = 1)
        val id = "m1_08:00_3"
        val started = fire("medicine_id" to id, "medicine_name" to "Aspirin", "medicine_image_path" to "", "scheduled_time" to scheduled)!!
        assertEquals(AlarmService::class.java.name, started.component!!.className)
        // An id with that trailing segment is re-armed weekly: tomorrow 08:00 becomes tomorrow
        // 08:00 plus seven days.
        assertEquals(at(8, 0, plusDays = 1, weeks = 1), rearmed().triggerAtMs)
        assertEquals(id, rearmedId())

        // The service is started with exactly the intent the receiver produced.
        val service = shadowOf(ring(started).get())
        // The foreground notification id is separate from the per-medicine notification id checked
        // next.
        assertEquals(AlarmService.FOREGROUND_NOTIFICATION_ID, service.lastForegroundNotificationId)
        val n = notifications.getNotification(AlarmReceiver.getMedicineNotificationId(id))
        assertEquals(app.getString(R.string.notification_medicine_content, "Aspirin"), n.text())
        assertEquals(MedicineIntakeActivity::class.java.name, n.screen().component!!.className)
        assertEquals(id, n.screen().getStringExtra("medicine_id"))
        assertEquals(scheduled, n.screen().getLongExtra("scheduled_time", 0))
        assertTrue(vibrator.isVibrating)
        // A repeat index of 0 makes the vibration pattern loop from its start until cancelled.
        assertEquals(0, vibrator.repeat)
    }

    @Test
    fun legacyMedicineIdRearmsNextDay() {
        // An id without the trailing segment is re-armed daily: today 21:30 becomes tomorrow
        // 21:30.
        fire("medicine_id" to "m1_21:30", "medicine_name" to "Aspirin", "scheduled_time" to at(21, 30, plusDays = 0))
        assertEquals(at(21, 30, plusDays = 1), rearmed().triggerAtMs)
        assertEquals("m1_21:30", rearmedId())
    }

    @Test
    fun exerciseReviewAlarmOpensTheExerciseScreenAndRearmsTheSameWeekdayNextWeek() {
        // Exercise-review alarms carry hour, minute and day_of_week extras instead of a
        // scheduled_time.
        val started = fire(
            "alarm_type" to "exercise_review", "medicine_id" to "exercise_review_MONDAY",
            "hour" to 20, "minute" to 15, "day_of_week" to "MONDAY"
        )!!
        // The expected trigger is today's date at 20:15 plus one week, so the re-arm is counted
        // from the firing day, not from the day_of_week extra.
        assertEquals(at(20, 15, plusDays = 0, weeks = 1), rearmed().triggerAtMs)
        assertEquals("exercise_review_MONDAY", rearmedId())
        assertEquals("MONDAY", shadowOf(rearmed().operation).savedIntent.getStringExtra("day_of_week"))

        ring(started)
        val n = notifications.getNotification(AlarmReceiver.getExerciseNotificationId())
        assertEquals(app.getString(R.string.notification_exercise_content), n.text())
        assertEquals(ExerciseAlarmActivity::class.java.name, n.screen().component!!.className)
    }

    @Test
    fun fastingEndAlarmOpensTheFastingScreenAndRearmsNextWeek() {
        val started = fire(
            "alarm_type" to "fasting", "fasting_goal_id" to "g1", "fasting_alarm_type" to "END",
            "hour" to 12, "minute" to 30, "day_of_week" to "TUESDAY"
        )!!
        // The service receives the goal as "fasting_g1", while the re-armed alarm's id keeps the
        // type suffix as "fasting_g1_END".
        assertEquals("fasting_g1", started.getStringExtra("medicine_id"))
        assertEquals(at(12, 30, plusDays = 0, weeks = 1), rearmed().triggerAtMs)
        assertEquals("fasting_g1_END", rearmedId())

        ring(started)
        // Unlike the medicine and exercise ids, the fasting notification id comes from an instance
        // method, hence the receiver instance.
        val n = notifications.getNotification(AlarmReceiver().getFastingNotificationId("g1", "END"))
        assertEquals(app.getString(R.string.notification_fasting_end_message), n.text())
        assertEquals(FastingAlarmActivity::class.java.name, n.screen().component!!.className)
        assertEquals("g1", n.screen().getStringExtra("goal_id"))
        assertEquals("END", n.screen().getStringExtra("alarm_type"))
    }

    @Test
    fun aSwitchedOffKindPostsNothingAndIsNotRearmed() {
        // commit() writes synchronously, so the receiver reads all three switches as off when it
        // runs.
        app.getSharedPreferences("alarm_settings", 0).edit()
            .putBoolean("medication_alarm_enabled", false)
            .putBoolean("exercise_alarm_enabled", false)
            .putBoolean("fasting_alarm_enabled", false)
            .commit()
        // A null result means the receiver started no service for that kind.
        assertNull(fire("medicine_id" to "m1_08:00_3", "scheduled_time" to at(8, 0, 1)))
        assertNull(fire("alarm_type" to "exercise_review", "hour" to 20, "minute" to 0, "day_of_week" to "MONDAY"))
        assertNull(fire("alarm_type" to "fasting", "fasting_goal_id" to "g1", "hour" to 8, "minute" to 0, "day_of_week" to "MONDAY"))
        // Disabled kinds are neither rung nor re-armed, so the alarm and notification lists both
        // stay empty.
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun stopActionsSilenceWeakenAndEndTheAlarm() {
        val id = "m1_08:00_3"
        // The service is started directly, bypassing the receiver, with the same extras the
        // receiver would pass.
        val start = Intent(app, AlarmService::class.java).putExtra("medicine_id", id)
            .putExtra("medicine_name", "Aspirin").putExtra("scheduled_time", at(8, 0, 0))
        val notificationId = AlarmReceiver.getMedicineNotificationId(id)

        // The notification's own buttons target the service.
        val controller = ring(start)
        val actions = notifications.getNotification(notificationId).actions
        // The notification carries two actions, STOP_SOUND first and WEAKEN_VIBRATION second, each
        // a PendingIntent back to the service.
        assertEquals(listOf("STOP_SOUND", "WEAKEN_VIBRATION"), actions.map { shadowOf(it.actionIntent).savedIntent.action })

        // The pattern is copied so the later comparison is against a snapshot of the strong
        // vibration.
        val strong = vibrator.pattern.clone()
        controller.send("WEAKEN_VIBRATION")
        assertTrue(vibrator.isVibrating)
        // Weakening keeps the vibration running but with a different pattern.
        assertFalse(strong.contentEquals(vibrator.pattern))

        controller.send("STOP_SOUND")
        assertFalse(vibrator.isVibrating)
        // STOP_SOUND only silences: the vibration stops while the notification stays posted.
        assertNotNull(notifications.getNotification(notificationId))

        // A fresh service is rung so that STOP_ALARM is tested from a ringing state.
        val second = ring(start)
        second.send("STOP_ALARM", id)
        // STOP_ALARM with the medicine id removes that medicine's notification, leaves foreground
        // and stops the service itself.
        assertNull(notifications.getNotification(notificationId))
        assertFalse(vibrator.isVibrating)
        assertTrue(shadowOf(second.get()).isForegroundStopped)
        assertTrue(shadowOf(second.get()).isStoppedBySelf)
    }

    @Test
    fun withTheOverlayPermissionTheAlarmScreenOpensDirectly() {
        ShadowSettings.setCanDrawOverlays(true)
        // Only medicine_id "fasting_g1" and the fasting type are given; the service derives
        // goal_id "g1" from the id, as the assertions show.
        ring(Intent(app, AlarmService::class.java).putExtra("medicine_id", "fasting_g1").putExtra("fasting_alarm_type", "START"))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(FastingAlarmActivity::class.java.name, opened.component!!.className)
        assertEquals("g1", opened.getStringExtra("goal_id"))
        assertEquals("START", opened.getStringExtra("alarm_type"))
        assertTrue(opened.getBooleanExtra("has_overlay_permission", false))
        // Opened by the service directly, so the activity is told it did not come from the
        // notification.
        assertFalse(opened.getBooleanExtra("from_notification", true))
        assertTrue(opened.getBooleanExtra("is_full_screen_alarm", false))
    }
}
