/*
 * UI tests of the exercise flow inside MainActivity: the intro, goal planning, the weekly summary,
 * the review-alarm setup and today's check. Each test seeds ExerciseDataManager, then opens
 * MainActivity on the screen named by the "screen" extra via open(). open() destroys the
 * previously opened activity and keeps the new controller for the alarms getter. Compose nodes are
 * found by label text built from resources, and results are checked in stored goals, records and
 * memos, and in the scheduled alarms. The tall screen qualifier gives the forms room, since tap()
 * clicks without scrolling.
 */
package com.evvelia.puncmedi.exercise

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.ExerciseAlarm
import com.evvelia.puncmedi.ExerciseDataManager
import com.evvelia.puncmedi.ExerciseGoal
import com.evvelia.puncmedi.ExerciseGoalType
import com.evvelia.puncmedi.ExerciseUnit
import com.evvelia.puncmedi.MainActivity
import com.evvelia.puncmedi.MedicineAlarmManager
import com.evvelia.puncmedi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ExerciseTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val data = ExerciseDataManager(app)
    // The review alarms as the open screen's AlarmManager holds them (each context has its own under Robolectric).
    private val alarms get() = shadowOf(controller!!.get().getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
    /**
     * Calendar numbers Sunday 1 to Saturday 7; (d + 5) % 7 turns Monday 2 into index 0 and Sunday
     * 1 into index 6.
     */
    private val todayDay = DayOfWeek.values()[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7]
    /**
     * The next enum entry, wrapping index 6 to 0, so it always differs from todayDay.
     */
    private val otherDay = DayOfWeek.values()[(todayDay.ordinal + 1) % 7]
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    @Before
    fun setUp() {
        // Overlays are allowed and notifications granted before each test, so MainActivity opens
        // straight onto its content.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * The current MainActivity, kept so that open() can close it and the alarms getter can reach
     * its context.
     */
    private var controller: ActivityController<MainActivity>? = null

    // Opens MainActivity as an alarm or another screen does, closing the one opened before.
    private fun open(screen: String? = null): ComponentActivity {
        // Tearing down the previous activity leaves only the new one's content for the compose
        // rule.
        controller?.pause()?.stop()?.destroy()
        // Without a screen the intent has no extra and MainActivity opens on its default screen.
        val intent = Intent(app, MainActivity::class.java).apply { screen?.let { putExtra("screen", it) } }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { controller = it }.get()
    }

    private fun s(id: Int, vararg args: Any) = app.getString(id, *args)
    private fun tap(text: String) = compose.onAllNodesWithText(text).onFirst().performClick()
    /**
     * Finds the single editable field whose text or label contains label and replaces all its
     * text.
     */
    private fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label, substring = true)).performTextReplacement(text)
    private fun shows(text: String) = compose.onAllNodesWithText(text).onFirst().assertExists()

    private fun time(name: String, day: DayOfWeek, hours: Float) =
        ExerciseGoal(goalType = ExerciseGoalType.TIME_BASED, dayOfWeek = day, exerciseType = name, targetHours = hours)
    /**
     * Repetition goals set their unit explicitly, while time goals leave it at its default.
     */
    private fun reps(name: String, day: DayOfWeek, reps: Int) = ExerciseGoal(
        goalType = ExerciseGoalType.REPETITION_BASED, dayOfWeek = day, exerciseType = name, targetReps = reps, unit = ExerciseUnit.REPETITIONS)

    @Test
    fun introFromTheTabLeadsToTodaysCheckAndToPlanning() {
        val activity = open()
        tap(s(R.string.exercise_tab))
        shows(s(R.string.exercise_management_title))
        tap(s(R.string.exercise_go_to_management))
        shows(s(R.string.exercise_record_title))
        // Back returns from today's record screen to the exercise intro.
        activity.onBackPressedDispatcher.onBackPressed()
        tap(s(R.string.exercise_goal_planning))
        shows(s(R.string.exercise_goal_setting_title))
    }

    @Test
    fun planningStoresOneGoalPerExerciseAndFilledDayButNoneForRestDays() {
        open("exercise_goal_planning")
        // With no exercises added, completing the settings is not possible.
        compose.onNodeWithText(s(R.string.exercise_complete_all_settings)).assertIsNotEnabled()
        tap(s(R.string.exercise_add_exercise))
        tap(s(R.string.exercise_goal_time_based))
        type(s(R.string.exercise_type_name_label), "Walking")
        tap(s(R.string.exercise_add_button))
        // An exercise open in the editor keeps the completion button disabled.
        compose.onNodeWithText(s(R.string.exercise_complete_all_goals)).assertIsNotEnabled()
        tap(s(R.string.day_short_monday))
        tap(s(R.string.day_short_wednesday)) // picked but left blank: a rest day
        // Only Monday gets a value; Wednesday, picked but blank, must not become a goal.
        type(s(R.string.day_full_monday), "1.5")
        // Each exercise has its own completion button whose text includes the exercise name.
        tap(s(R.string.exercise_setting_complete_format, "Walking"))

        tap(s(R.string.exercise_add_exercise))
        tap(s(R.string.exercise_goal_repetition_based))
        type(s(R.string.exercise_type_name_label), "Push-ups")
        tap(s(R.string.exercise_add_button))
        tap(s(R.string.day_short_friday))
        type(s(R.string.day_full_friday), "20")
        compose.onNodeWithText(s(R.string.exercise_complete_all_goals)).assertIsNotEnabled()
        tap(s(R.string.exercise_setting_complete_format, "Push-ups"))

        // Saving is enabled only once both exercises are completed.
        compose.onNodeWithText(s(R.string.exercise_save_and_next)).assertIsEnabled().performClick()
        val goals = data.loadExerciseGoals().sortedBy { it.dayOfWeek }
        // Two goals, not three: the blank Wednesday produces none.
        assertEquals(2, goals.size)
        with(goals[0]) {
            // The time goal's unit comes out as TIME even though the editor was never given a
            // unit.
            assertEquals(listOf(DayOfWeek.MONDAY, ExerciseGoalType.TIME_BASED, "Walking", 1.5f, ExerciseUnit.TIME),
                listOf(dayOfWeek, goalType, exerciseType, targetHours, unit))
        }
        with(goals[1]) {
            assertEquals(listOf(DayOfWeek.FRIDAY, ExerciseGoalType.REPETITION_BASED, "Push-ups", 20, ExerciseUnit.REPETITIONS),
                listOf(dayOfWeek, goalType, exerciseType, targetReps, unit))
        }
        shows(s(R.string.exercise_goal_summary_title))
    }

    @Test
    fun planningComesBackPrefilledAndCancelDropsTheExercise() {
        data.saveExerciseGoals(listOf(time("Walking", DayOfWeek.MONDAY, 2f), reps("Squats", DayOfWeek.TUESDAY, 30)))
        open("exercise_goal_planning")
        compose.onNodeWithText(s(R.string.exercise_save_and_next)).assertIsEnabled()
        tap("Walking")
        // The Monday field is prefilled with "2", from the stored target of 2 hours.
        compose.onNode(hasSetTextAction() and hasText(s(R.string.day_full_monday), substring = true) and hasText("2")).assertExists()
        // Cancelling while Walking is open removes it, so only Squats is saved.
        tap(s(R.string.cancel))
        compose.onNodeWithText(s(R.string.exercise_save_and_next)).performClick()
        assertEquals(listOf("Squats" to 30), data.loadExerciseGoals().map { it.exerciseType to it.targetReps })
    }

    @Test
    fun summaryShowsEachDaysTargetOrRestAndLeadsToTheAlarm() {
        data.saveExerciseGoals(listOf(time("Walking", DayOfWeek.MONDAY, 1.5f), reps("Push-ups", DayOfWeek.FRIDAY, 20)))
        open("exercise_goal_summary")
        shows(s(R.string.exercise_table_time_format, "1.5"))
        shows(s(R.string.exercise_table_reps_format, 20))
        // Twelve rest cells: two exercises over seven days make 14 cells, minus the two days that
        // have a target.
        assertEquals(12, compose.onAllNodesWithText(s(R.string.exercise_rest_day)).fetchSemanticsNodes().size)
        // The plural is chosen with quantity 1 and formatted with the count and the target.
        shows(app.resources.getQuantityString(R.plurals.exercise_time_types_count, 1, 1, "1.5"))
        shows(app.resources.getQuantityString(R.plurals.exercise_repetition_types_count, 1, 1, 20))
        tap(s(R.string.exercise_set_alarm))
        shows(s(R.string.exercise_review_alarm_title))
    }

    @Test
    fun alarmSavesTheTimeSchedulesOneAlarmPerGoalDayAndCompletionShowsIt() {
        data.saveExerciseGoals(listOf(time("Walking", DayOfWeek.MONDAY, 1f), reps("Push-ups", DayOfWeek.FRIDAY, 20)))
        // The picker's last time is stored as 7:30, so confirming without changing it yields
        // 07:30.
        app.getSharedPreferences("time_picker_settings", Context.MODE_PRIVATE).edit()
            .putInt("last_exercise_hour", 7).putInt("last_exercise_minute", 30).commit()
        open("exercise_alarm_setting")
        tap(s(R.string.exercise_alarm_set_time_button))
        tap(s(R.string.confirm))
        shows("07:30")
        tap(s(R.string.exercise_alarm_set_complete))

        val alarm = data.loadExerciseAlarm()!!
        assertEquals(listOf(7, 30, true), listOf(alarm.hour, alarm.minute, alarm.isActive))
        assertTrue(app.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE).getBoolean("exercise_alarm_enabled", false))
        // Alarms are read from the open activity's AlarmManager; the day names sort
        // alphabetically, FRIDAY before MONDAY.
        val days = alarms.mapNotNull { shadowOf(it.operation).savedIntent.getStringExtra("day_of_week") }.sorted()
        assertEquals(listOf("FRIDAY", "MONDAY"), days)

        shows(s(R.string.exercise_alarm_setup_complete))
        shows("07:30")
        tap(s(R.string.exercise_go_to_management))
        shows(s(R.string.exercise_record_title))
    }

    @Test
    fun deletingTheAlarmAndSavingCancelsTheReviewAlarms() {
        data.saveExerciseGoals(listOf(time("Walking", DayOfWeek.MONDAY, 1f)))
        data.saveExerciseAlarm(ExerciseAlarm(hour = 8, minute = 0))
        val activity = open("exercise_alarm_setting")
        // Scheduled through the activity's context so the alarm lands in the AlarmManager the
        // alarms getter reads.
        MedicineAlarmManager(activity).scheduleExerciseReviewAlarm(8, 0)
        assertEquals(1, alarms.size)
        shows("08:00")
        tap(s(R.string.exercise_alarm_delete))
        // After deletion the time shows as "--:--" until saved.
        shows("--:--")
        tap(s(R.string.exercise_alarm_continue_without))

        // Continuing without an alarm cancels the review alarm and keeps the stored alarm but
        // marks it inactive.
        assertTrue(alarms.isEmpty())
        assertFalse(data.loadExerciseAlarm()!!.isActive)
        shows(s(R.string.exercise_self_notification))
    }

    @Test
    fun todaysRecordStoresAchievementAndMemoAndComesBack() {
        // Two goals for today and one for another day, which today's check must not list.
        val walk = time("Walking", todayDay, 2f)
        val squats = reps("Squats", todayDay, 30)
        data.saveExerciseGoals(listOf(walk, squats, time("Cycling", otherDay, 1f)))
        open("exercise_today_check")
        compose.onNodeWithText("Cycling").assertDoesNotExist()
        // There is one time goal and one repetition goal, so each label matches a single field.
        type(s(R.string.exercise_actual_time_label), "1")
        type(s(R.string.exercise_actual_reps_label), "45")
        type(s(R.string.exercise_memo_placeholder), "Felt good")
        tap(s(R.string.exercise_save_record))

        val records = data.getRecordsForDate(today).associateBy { it.goalId }
        // Achievement is actual over target: 1 of 2 hours gives 0.5, and 45 of 30 reps gives 1.5.
        assertEquals(listOf(1f, 0.5f), records[walk.id]!!.let { listOf(it.actualHours, it.achievementRate) })
        // Doing more than the goal counts above 100%.
        assertEquals(listOf(45f, 1.5f), records[squats.id]!!.let { listOf(it.actualReps.toFloat(), it.achievementRate) })
        assertEquals("Felt good", data.getMemoForDate(today))

        // Reopening the check reloads the stored values and memo into the fields.
        val again = open("exercise_today_check")
        compose.onNode(hasSetTextAction() and hasText("45")).assertExists()
        compose.onNode(hasSetTextAction() and hasText("Felt good")).assertExists()
        tap(s(R.string.exercise_weekly_stats))
        // The statistics screen is started from the activity, so the started intent is read from
        // its shadow.
        val started = shadowOf(again).nextStartedActivity
        assertEquals(listOf("statistics", "exercise"), listOf(started.getStringExtra("screen"), started.getStringExtra("statistics_type")))
    }

    @Test
    fun withNoGoalTodayTheCheckShowsItsEmptyTextAndLeadsToPlanning() {
        // With the only goal on another day, today's check has nothing to list.
        data.saveExerciseGoals(listOf(time("Cycling", otherDay, 1f)))
        open("exercise_today_check")
        shows(s(R.string.exercise_no_schedule))
        tap(s(R.string.exercise_goal_planning))
        shows(s(R.string.exercise_goal_setting_title))
    }
}
