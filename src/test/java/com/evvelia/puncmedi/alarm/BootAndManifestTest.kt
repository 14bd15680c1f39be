/*
 * Checks that alarms survive a reboot and that the manifest declares what alarms need. The boot
 * test stores medicine, exercise and fasting data, calls BootReceiver.onReceive directly and maps
 * every alarm in the shadow AlarmManager by its medicine_id extra to its trigger time. It then
 * re-enables fasting and sends the second boot action to check that fasting alarms return. The
 * manifest test parses the XML as text and looks up permissions, the service, receivers and
 * activities by their android:name.
 */
package com.evvelia.puncmedi.alarm

import android.app.AlarmManager
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.evvelia.puncmedi.AlarmTime
import com.evvelia.puncmedi.BootReceiver
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.ExerciseAlarm
import com.evvelia.puncmedi.ExerciseDataManager
import com.evvelia.puncmedi.ExerciseGoal
import com.evvelia.puncmedi.ExerciseGoalType
import com.evvelia.puncmedi.FastingAlarm
import com.evvelia.puncmedi.FastingAlarmType
import com.evvelia.puncmedi.FastingDataManager
import com.evvelia.puncmedi.MedicineDataManager
import com.evvelia.puncmedi.MedicineItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.w3c.dom.Element
import java.io.File
import java.util.Calendar
import javax.xml.parsers.DocumentBuilderFactory

@RunWith(RobolectricTestRunner::class)
class BootAndManifestTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun bootRearmsEveryEnabledAlarmAndSkipsAKindSwitchedOff() {
        // The 08:00 schedule is enabled on days 1 and 3 and the 21:00 one is disabled, so only two
        // medicine alarms are expected, with ids ending _1 and _3.
        MedicineDataManager(app).saveMedicines(listOf(MedicineItem(id = "m1", name = "Aspirin", alarmSchedules = listOf(
            AlarmTime("08:00", setOf(1, 3)), AlarmTime("21:00", setOf(2), isEnabled = false)))))
        ExerciseDataManager(app).saveExerciseGoals(listOf(ExerciseGoal(goalType = ExerciseGoalType.TIME_BASED, dayOfWeek = DayOfWeek.FRIDAY)))
        ExerciseDataManager(app).saveExerciseAlarm(ExerciseAlarm(hour = 20, minute = 0))
        FastingDataManager(app).saveFastingAlarms(listOf(FastingAlarm(goalId = "g1", alarmType = FastingAlarmType.START,
            hour = 20, minute = 0, dayOfWeek = DayOfWeek.MONDAY)))
        // With the fasting switch off, the first boot must not arm the fasting alarm.
        app.getSharedPreferences("alarm_settings", 0).edit().putBoolean("fasting_alarm_enabled", false).commit()

        val am = shadowOf(app.getSystemService(AlarmManager::class.java))
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // Keyed by id, so two alarms with the same id would collapse into one entry and the key
        // set comparison would not see the duplicate.
        val armed = am.scheduledAlarms.associate {
            shadowOf(it.operation).savedIntent.getStringExtra("medicine_id") to
                Calendar.getInstance().apply { timeInMillis = it.triggerAtMs }
        }
        assertEquals(setOf("m1_08:00_1", "m1_08:00_3", "exercise_review_FRIDAY"), armed.keys)
        val now = System.currentTimeMillis()
        // Every alarm lies in the next week: later than now and at most now + 7 × 86,400,000 ms.
        armed.values.forEach { assertTrue(it.timeInMillis > now && it.timeInMillis <= now + 7 * 86_400_000L) }
        assertEquals(Calendar.MONDAY, armed["m1_08:00_1"]!!.get(Calendar.DAY_OF_WEEK))
        assertEquals(Calendar.WEDNESDAY, armed["m1_08:00_3"]!!.get(Calendar.DAY_OF_WEEK))
        assertEquals(Calendar.FRIDAY, armed["exercise_review_FRIDAY"]!!.get(Calendar.DAY_OF_WEEK))

        app.getSharedPreferences("alarm_settings", 0).edit().putBoolean("fasting_alarm_enabled", true).commit()
        // The second boot action re-arms as well; the earlier alarms stay in the shadow list, so
        // any() looks only for the fasting one.
        BootReceiver().onReceive(app, Intent("android.intent.action.QUICKBOOT_POWERON"))
        assertTrue(am.scheduledAlarms.any { shadowOf(it.operation).savedIntent.getStringExtra("medicine_id") == "fasting_g1_START" })
    }

    /** Robolectric enforces neither permissions nor service types: the manifest is checked as text. */
    @Test
    fun manifestDeclaresWhatTheAlarmsNeed() {
        // The relative path resolves against the test run's working directory, which must be the
        // module directory.
        val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(File("src/main/AndroidManifest.xml"))
        // Maps each element of a tag to its android:name; the parser is not namespace-aware, so
        // the prefixed attribute name is read literally, and a repeated name keeps the last
        // element.
        fun named(tag: String) = (0 until doc.getElementsByTagName(tag).length)
            .map { doc.getElementsByTagName(tag).item(it) as Element }.associateBy { it.getAttribute("android:name") }
        // The prefix is stripped so the list below can use short permission names.
        val permissions = named("uses-permission").keys.map { it.removePrefix("android.permission.") }
        assertTrue(permissions.containsAll(listOf("POST_NOTIFICATIONS", "SCHEDULE_EXACT_ALARM", "USE_EXACT_ALARM",
            "RECEIVE_BOOT_COMPLETED", "SYSTEM_ALERT_WINDOW", "USE_FULL_SCREEN_INTENT", "VIBRATE", "WAKE_LOCK",
            "FOREGROUND_SERVICE", "FOREGROUND_SERVICE_MEDIA_PLAYBACK")))
        // getValue throws if no service is declared as ".AlarmService", failing the test.
        assertEquals("mediaPlayback", named("service").getValue(".AlarmService").getAttribute("android:foregroundServiceType"))
        assertTrue(named("receiver").keys.containsAll(listOf(".AlarmReceiver", ".BootReceiver")))
        // The boot action must appear in some intent filter; which component owns it is not
        // checked.
        assertTrue(named("action").keys.contains(Intent.ACTION_BOOT_COMPLETED))
        assertTrue(named("activity").keys.containsAll(listOf(".MedicineIntakeActivity", ".ExerciseAlarmActivity", ".FastingAlarmActivity")))
    }
}
