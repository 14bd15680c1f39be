/*
 * Tests the three alarm activities end to end. Each test builds the activity with the extras an
 * alarm would send, taps its main button through Compose, then checks the stored record, the
 * STOP_ALARM command sent to AlarmService and the MainActivity screen opened next. assertStopSent
 * pops the next started service and assertOpensMain the next started activity, so each must be
 * called once for each start, in the order the starts happen. The medicine and exercise tests go
 * on to open MainActivity and check that the resulting screen shows the outcome.
 */
package com.evvelia.puncmedi.alarm

import android.app.Application
import android.app.KeyguardManager
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.evvelia.puncmedi.AlarmService
import com.evvelia.puncmedi.AlarmTime
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.ExerciseAlarmActivity
import com.evvelia.puncmedi.FastingAlarmActivity
import com.evvelia.puncmedi.FastingDataManager
import com.evvelia.puncmedi.FastingGoal
import com.evvelia.puncmedi.FastingType
import com.evvelia.puncmedi.MainActivity
import com.evvelia.puncmedi.MedicineDataManager
import com.evvelia.puncmedi.MedicineIntakeActivity
import com.evvelia.puncmedi.MedicineItem
import com.evvelia.puncmedi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The three alarm screens: their buttons stop the alarm and do their job. */
@RunWith(RobolectricTestRunner::class)
class AlarmScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Re-evaluated on every access, giving the current date in the yyyy-MM-dd form the records
     * store.
     */
    private val today get() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    /**
     * The button is scrolled into view first so buttons lower down on the alarm screens can be
     * tapped.
     */
    private fun tap(id: Int) = compose.onNodeWithText(app.getString(id)).performScrollTo().performClick()

    private fun assertStopSent(medicineId: String) {
        // nextStartedService removes the intent from the shadow queue, so each call checks a
        // different start.
        val stop = shadowOf(app).nextStartedService
        assertEquals(AlarmService::class.java.name, stop.component!!.className)
        assertEquals("STOP_ALARM", stop.action)
        assertEquals(medicineId, stop.getStringExtra("medicine_id"))
    }

    /**
     * screen names the MainActivity destination, and extra is a boolean flag that must be true on
     * that intent.
     */
    private fun assertOpensMain(screen: String, extra: String) {
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(screen, main.getStringExtra("screen"))
        assertTrue(main.getBooleanExtra(extra, false))
    }

    @Test
    fun takingTheMedicineRecordsItUnderTheAlarmIdAndScheduledTime() {
        // Now floored to a whole minute, minus ten minutes; for example 09:37:42 becomes 09:37:00
        // and then 09:27:00, so the dose is at least ten minutes late.
        val scheduled = System.currentTimeMillis() / 60_000 * 60_000 - 10 * 60_000
        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(scheduled))
        // The medicine gets an alarm at the same HH:mm so the intake matches one of its schedules.
        MedicineDataManager(app).saveMedicines(listOf(MedicineItem(id = "m1", name = "Aspirin", alarmSchedules = listOf(AlarmTime(time)))))
        // The alarm id combines medicine id, time and a trailing segment, the same shape the
        // receiver uses.
        val id = "m1_${time}_3"
        val activity = Robolectric.buildActivity(
            MedicineIntakeActivity::class.java,
            Intent(app, MedicineIntakeActivity::class.java).putExtra("medicine_id", id)
                .putExtra("medicine_name", "Aspirin").putExtra("scheduled_time", scheduled)
                .putExtra("is_full_screen_alarm", true)
        ).setup().get()

        tap(R.string.medicine_intake_button_text)
        val record = MedicineDataManager(app).loadRecords().single()
        assertEquals(id, record.medicineId)
        assertEquals("Aspirin", record.medicineName)
        assertEquals(scheduled, record.scheduledTime)
        assertEquals(today, record.date)
        // Flooring to the minute means the tap happens at least ten minutes after scheduled.
        assertTrue(record.takenTime >= scheduled + 10 * 60_000)
        assertStopSent(id)
        // After the tap the screen reports the dose as ten minutes late.
        compose.onNodeWithText(app.getString(R.string.medicine_time_late_minutes, 10)).assertExists()

        tap(R.string.alarm_dismiss)
        assertTrue(activity.isFinishing)

        // Today's check shows the dose as taken, 10 minutes late.
        ShadowSettings.setCanDrawOverlays(true)
        Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("screen", "today_medicine_intake_check")).setup()
        // substring matching, since the late status is part of a longer text.
        compose.onNodeWithText(app.getString(R.string.medication_status_late, 10), substring = true).assertExists()
    }

    @Test
    fun exerciseCheckOpensTodaysExerciseCheckFromTheAlarm() {
        // The app is open on the exercise tab when the alarm rings.
        ShadowSettings.setCanDrawOverlays(true)
        // The main activity is kept in a controller so it can receive the new intent later.
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("screen", "exercise_alarm_setting")).setup()
        val activity = Robolectric.buildActivity(ExerciseAlarmActivity::class.java).setup().get()
        tap(R.string.exercise_check_achievement)
        assertStopSent("exercise_review")
        // peek leaves the intent queued for assertOpensMain to pop, while keeping it to deliver to
        // the running MainActivity.
        val check = shadowOf(app).peekNextStartedActivity()
        assertOpensMain("exercise_today_check", "from_exercise")
        assertTrue(activity.isFinishing)

        // MainActivity is singleTop: the running one gets the intent and starts afresh with it.
        main.newIntent(check)
        assertTrue(main.get().isFinishing)
        main.pause().stop().destroy()
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        compose.onNodeWithText(app.getString(R.string.exercise_record_title)).assertExists()
    }

    @Test
    fun confirmingTheFastingEndRecordsTheGoalAndOpensTodaysCheck() {
        // A 16:8 goal starting at 20:30 ends 16 hours later, at 12:30, which is the range shown on
        // the END screen.
        val goal = FastingGoal(id = "g1", targetWeight = 60f, dayOfWeek = DayOfWeek.MONDAY,
            fastingType = FastingType.SIXTEEN_EIGHT, startHour = 20, startMinute = 30)
        FastingDataManager(app).saveFastingGoals(listOf(goal))
        // Both alarm types are opened with the same goal and the full-screen and from-notification
        // flags.
        fun open(type: String) = Robolectric.buildActivity(
            FastingAlarmActivity::class.java,
            Intent(app, FastingAlarmActivity::class.java).putExtra("goal_id", "g1").putExtra("alarm_type", type)
                .putExtra("is_full_screen_alarm", true).putExtra("from_notification", true)
        ).setup()
        // Over a locked screen the activity asks to dismiss the keyguard.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)

        val end = open("END")
        compose.onNodeWithText("20:30 - 12:30").assertExists()
        tap(R.string.fasting_alarm_confirm_record)
        val record = FastingDataManager(app).loadFastingRecords().single()
        // The record stores the goal, today's date and the start and end times as HH:mm text.
        assertEquals(listOf("g1", today, "20:30", "12:30"), listOf(record.goalId, record.date, record.fastingStartTime, record.fastingEndTime))
        assertTrue(record.isCompleted)
        assertStopSent("fasting_g1")
        assertOpensMain("fasting_today_check", "auto_check")
        assertTrue(end.get().isFinishing)
        // The END screen is torn down so that only the START screen's content is on screen for the
        // next tap.
        end.pause().stop().destroy()

        // START records nothing and opens the fasting tab's first screen.
        open("START")
        tap(R.string.fasting_alarm_confirm)
        // The count is still one: only the END confirmation was recorded.
        assertEquals(1, FastingDataManager(app).loadFastingRecords().size)
        assertStopSent("fasting_g1")
        // START leads to the fasting tab's first screen rather than today's check.
        assertEquals("fasting_initial", shadowOf(app).nextStartedActivity.getStringExtra("screen"))
    }
}
