/*
 * Drives MainActivity's fasting screens under Robolectric through Compose semantics, then checks
 * what they leave in FastingDataManager, in shared preferences and in the activity's AlarmManager.
 * UI tests seed stored data where needed and then call open with a screen extra. open builds the
 * activity, so it must run before anything reads scheduled or arms alarms through the activity.
 * Helpers find nodes by resource strings, so lookups follow the current locale's texts. The last
 * test checks FastingGoal's end-time arithmetic directly, with no activity.
 */
package com.evvelia.puncmedi.fasting

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.FastingAlarm
import com.evvelia.puncmedi.FastingAlarmType
import com.evvelia.puncmedi.FastingDataManager
import com.evvelia.puncmedi.FastingGoal
import com.evvelia.puncmedi.FastingType
import com.evvelia.puncmedi.MainActivity
import com.evvelia.puncmedi.MedicineAlarmManager
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.data.PreferencesManager
import com.evvelia.puncmedi.data.WeightUnitManager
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The 1200dp height qualifier gives a tall screen, so more of each page is laid out at once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class FastingTest {
    /**
     * An empty rule launches nothing: each test builds MainActivity itself through open, and the
     * rule finds nodes in whatever activity exists.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Built from the application context on first use, so seeding and reading reach the stores the
     * screens use.
     */
    private val data by lazy { FastingDataManager(app) }
    // Each context has its own AlarmManager under Robolectric: use the activity's, as the screens do.
    private lateinit var activity: MainActivity
    /**
     * Read afresh at each use: the alarms now in the activity's AlarmManager whose PendingIntent
     * carries alarm_type fasting, so alarms of any other kind are left out. Needs open to have
     * run, since activity is lateinit.
     */
    private val scheduled get() = shadowOf(activity.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .filter { shadowOf(it.operation).savedIntent.getStringExtra("alarm_type") == "fasting" }
    /**
     * A Monday 16:8 goal starting at 20:30: the fast runs 16 hours to 12:30 on Tuesday, and its 80
     * and 70 kg weights give the 10 kg difference the summary shows.
     */
    private val monday = FastingGoal(targetWeight = 70f, currentWeight = 80f, dayOfWeek = DayOfWeek.MONDAY,
        fastingType = FastingType.SIXTEEN_EIGHT, startHour = 20, startMinute = 30)

    @Before
    fun setUp() {
        PreferencesManager.setTutorialCompleted(app)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        WeightUnitManager.setUserWeightUnit(app, WeightUnitManager.WeightUnit.KILOGRAM)
    }

    private fun open(screen: String? = null, autoCheck: Boolean = false) {
        // auto_check is always sent, false unless asked for; screen is added only when given.
        val intent = Intent(app, MainActivity::class.java).putExtra("auto_check", autoCheck)
        screen?.let { intent.putExtra("screen", it) }
        // setup runs the activity through create, start and resume, and the instance is kept so
        // scheduled and seedStaleAlarm reach its AlarmManager.
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        compose.waitForIdle()
    }

    private fun text(id: Int, vararg args: Any) = app.getString(id, *args)
    /**
     * Taps the index-th node showing the label, searching the unmerged tree so text inside merged
     * buttons is found; the scroll is tried, and any failure, such as a node outside a scrolling
     * container, is ignored.
     */
    private fun tap(label: String, index: Int = 0) =
        compose.onAllNodesWithText(label, useUnmergedTree = true)[index].apply { runCatching { performScrollTo() } }.performClick()
    /**
     * Finds the editable field by its label text, matched as a substring, and replaces the field's
     * whole content.
     */
    private fun type(label: String, value: String) =
        compose.onNode(hasSetTextAction() and hasText(label, substring = true)).performTextReplacement(value)
    private fun shows(label: String, substring: Boolean = false) =
        compose.onNodeWithText(label, substring = substring, useUnmergedTree = true).assertExists()

    /** Old alarms of a goal id that the next plan no longer has, scheduled and stored as the app did. */
    private fun seedStaleAlarm() {
        // A Friday 07:00 start alarm for goal id old, which no goal in these tests has.
        val stale = listOf(FastingAlarm(goalId = "old", alarmType = FastingAlarmType.START, hour = 7, minute = 0, dayOfWeek = DayOfWeek.FRIDAY))
        // Arming through the activity puts it in the same AlarmManager record the screens cancel
        // from; the check below confirms it is the only fasting alarm.
        MedicineAlarmManager(activity).scheduleFastingAlarms(stale)
        data.saveFastingAlarms(stale)
        assertEquals(1, scheduled.size)
    }

    @Test
    fun introFromTheFastingTabLeadsToPlanningAndToday() {
        open()
        tap(text(R.string.fasting_tab))
        shows(text(R.string.fasting_management_title))
        tap(text(R.string.fasting_goal_planning))
        shows(text(R.string.fasting_goal_planning_title))
    }

    @Test
    fun planningInPoundsStoresOneGoalPerDayInKgThenShowsTheSummary() {
        WeightUnitManager.setUserWeightUnit(app, WeightUnitManager.WeightUnit.POUND)
        open("fasting_goal_planning")
        // 176.4 lb is about 80.0 kg and 154.3 lb about 70.0 kg at 0.4536 kg per lb, which the
        // assertions below check within 0.05.
        type(text(R.string.fasting_current_weight_label), "176.4")
        type(text(R.string.fasting_target_weight_summary), "154.3")
        // Selects Monday and Wednesday by their short labels; the indexes below pick which
        // occurrence of a type label is tapped.
        tap("M")
        tap("W")
        // Tapping a type sets the day's setting (default start 18:00), so the time can be changed and Save enabled.
        tap(text(R.string.fasting_type_18_6), 0)
        tap(text(R.string.fasting_type_20_4), 1)
        // The time picker opens preloaded with the day's time; confirming keeps it and remembers it.
        tap(text(R.string.fasting_change_time))
        tap(text(R.string.confirm))
        // The picker was preloaded with 18:00, so confirming stores hour 18; the -1 default would
        // show the key was never written.
        assertEquals(18, app.getSharedPreferences("time_picker_settings", 0).getInt("last_fasting_hour", -1))
        // Clicked without tap's scroll attempt, then waited on so saving and navigation finish
        // before the stores are read.
        compose.onNodeWithText(text(R.string.fasting_save_and_next)).performClick()
        compose.waitForIdle()

        // Sorting by dayOfWeek, and comparing types as a set, make the checks independent of the
        // order in which goals were stored.
        val goals = data.loadFastingGoals().sortedBy { it.dayOfWeek }
        assertEquals(listOf(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY), goals.map { it.dayOfWeek })
        assertEquals(setOf(FastingType.EIGHTEEN_SIX, FastingType.TWENTY_FOUR), goals.map { it.fastingType }.toSet())
        goals.forEach {
            assertEquals(18, it.startHour)
            assertEquals(70.0f, it.targetWeight, 0.05f)
        }
        // The current weight is stored apart from the goals and is converted to kilograms as well.
        assertEquals(80.0f, data.getCurrentWeight(), 0.05f)
        shows(text(R.string.fasting_goal_summary))
    }

    @Test
    fun summaryShowsWeightsDifferenceAndTheEndOnTheNextDay() {
        // Seeded before open so the summary reads the goal and weight when it is first composed.
        data.saveFastingGoals(listOf(monday))
        data.updateCurrentWeight(80f)
        open("fasting_goal_summary")
        shows(text(R.string.fasting_weight_loss_format, 10.0, "kg"))
        shows("${text(R.string.day_full_monday)} · ${text(R.string.fasting_type_16_8)}")
        // 20:30 plus 16 hours crosses midnight, so the end is labelled with Tuesday's short name
        // and 12:30.
        shows("${text(R.string.fasting_schedule_end)} ${text(R.string.day_short_tuesday)} 12:30", substring = true)
        shows(app.resources.getQuantityString(R.plurals.fasting_hours_count, 16, 16), substring = true)
        tap(text(R.string.fasting_alarm_setting_button))
        shows(text(R.string.fasting_alarm_setting_title))
    }

    @Test
    fun alarmsAreScheduledForStartAndEndAndStaleOnesCancelled() {
        data.saveFastingGoals(listOf(monday))
        open("fasting_alarm_setting")
        // Seeded after open because arming needs the activity; completing must then replace it.
        seedStaleAlarm()
        tap(text(R.string.complete))

        val stored = data.loadFastingAlarms()
        // The start alarm is stored before the end alarm, so stored[1] is the end.
        assertEquals(listOf(FastingAlarmType.START, FastingAlarmType.END), stored.map { it.alarmType })
        val end = stored[1]
        assertEquals(Triple(DayOfWeek.TUESDAY, 12, 30), Triple(end.dayOfWeek, end.hour, end.minute))
        val goalIds = scheduled.map { shadowOf(it.operation).savedIntent.getStringExtra("fasting_goal_id") }
        // Only the Monday goal's two alarms remain armed, so the stale alarm for goal old was
        // cancelled when completing saved the new ones.
        assertEquals(listOf(monday.id, monday.id), goalIds)
        shows(text(R.string.fasting_alarm_setup_complete))
    }

    @Test
    fun switchOffCancelsAllAndCompletionShowsSelfManagementAndLeadsToToday() {
        data.saveFastingGoals(listOf(monday))
        open("fasting_alarm_setting")
        seedStaleAlarm()
        // onNode fails unless exactly one toggleable node exists, so this is the alarm switch,
        // turned off before completing.
        compose.onNode(isToggleable()).performClick()
        tap(text(R.string.complete))

        assertTrue(scheduled.isEmpty())
        // Holds both when alarms are kept but inactive and when none are stored.
        assertTrue(data.loadFastingAlarms().none { it.isActive })
        assertFalse(app.getSharedPreferences("alarm_settings", 0).getBoolean("fasting_alarm_enabled", true))
        shows(text(R.string.fasting_self_management_complete))
        // One planned day selects the quantity-1 form of the weekly-days plural.
        shows(app.resources.getQuantityString(R.plurals.fasting_weekly_days_plural, 1, 1))
        tap(text(R.string.fasting_go_to_management))
        shows(text(R.string.fasting_record_title))
    }

    @Test
    fun deselectingAPlannedDayCancelsItsAlarms() {
        data.saveFastingGoals(listOf(monday))
        val alarms = listOf(FastingAlarm(goalId = monday.id, alarmType = FastingAlarmType.START, hour = 20, minute = 30, dayOfWeek = DayOfWeek.MONDAY))
        open("fasting_goal_planning")
        // Armed after open, since MedicineAlarmManager needs the activity to use the same
        // AlarmManager record.
        MedicineAlarmManager(activity).scheduleFastingAlarms(alarms)
        data.saveFastingAlarms(alarms)
        assertEquals(1, scheduled.size)
        // Tapping M deselects Monday, which the saved goal had; its alarm must leave both
        // AlarmManager and storage at once, before any save.
        tap("M")
        assertTrue(scheduled.isEmpty())
        assertTrue(data.loadFastingAlarms().isEmpty())
    }

    @Test
    fun autoCheckFromTheEndAlarmRecordsTodaysFastAsCompleted() {
        // Calendar counts Sunday as 1 up to Saturday as 7; adding 5 mod 7 turns Monday (2) into
        // index 0 and Sunday (1) into 6, so the goal falls on the day the test runs.
        val today = DayOfWeek.values()[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7]
        // 06:00 plus 16 hours ends at 22:00 the same day, the times the record must carry.
        val goal = monday.copy(dayOfWeek = today, startHour = 6, startMinute = 0)
        data.saveFastingGoals(listOf(goal))
        // With auto_check set, the record saved below must come out completed without the user
        // marking it.
        open("fasting_today_check", autoCheck = true)
        type(text(R.string.fasting_weight_label), "78.5")
        type(text(R.string.fasting_memo_hint), "easy day")
        tap(text(R.string.fasting_save_record))

        val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // single fails if saving wrote no record or more than one for today.
        val record = data.getRecordsForDate(date).single()
        assertTrue(record.isCompleted)
        assertEquals(Triple("06:00", "22:00", 78.5f), Triple(record.fastingStartTime, record.fastingEndTime, record.actualWeight))
        assertEquals("easy day", data.getMemoForDate(date)!!.memo)
        // Saving a record's weight also updates the stored current weight.
        assertEquals(78.5f, data.getCurrentWeight())
    }

    @Test
    fun prefilledWeightsAreSavedAsShownUnderADecimalCommaLocale() {
        val today = DayOfWeek.values()[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7]
        data.saveFastingGoals(listOf(monday.copy(dayOfWeek = today, startHour = 6, startMinute = 0)))
        // 80 kg is what both the check screen and the planning screen prefill.
        data.updateCurrentWeight(80f)
        // MainActivity sets its own default locale; a configuration change puts the device's back, here German.
        fun fromTheIntro(button: Int) = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("screen", "fasting_initial")).setup()
            .also { Locale.setDefault(Locale.GERMANY); tap(text(button)) }
        // Saved without typing, so the prefilled weight is parsed back from the field; with German
        // decimal commas it must still come out as 80.
        val check = fromTheIntro(R.string.fasting_today_record)
        tap(text(R.string.fasting_save_record))
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        assertEquals(80f, data.getRecordsForDate(date).single().actualWeight)
        // Destroyed before the next activity is built, so only one set of Compose nodes answers
        // the lookups.
        check.pause().stop().destroy()

        fromTheIntro(R.string.fasting_goal_planning)
        compose.onNodeWithText(text(R.string.fasting_save_and_next)).performClick()
        compose.waitForIdle()
        // Planning saved with no edits keeps the stored 70 kg target and the 80 kg current weight.
        assertEquals(Pair(70f, 80f), Pair(data.loadFastingGoals().single().targetWeight, data.getCurrentWeight()))
    }

    @Test
    fun endTimeAndDayWrapPastMidnightAndTheWeek() {
        // 20:30 plus 16 hours is 36:30, which wraps to 12:30.
        assertEquals(Pair(12, 30), monday.getEndTime())
        // Eating starts when the fast ends.
        assertEquals(Pair(12, 30), monday.getEatingWindow())
        assertEquals(DayOfWeek.TUESDAY, monday.getEndDayOfWeek())
        // The planning test ties TWENTY_FOUR to the 20:4 label; a 20-hour fast from Sunday 04:00
        // ends at 24:00, shown as 00:00, and wraps the week to Monday.
        val sunday = monday.copy(dayOfWeek = DayOfWeek.SUNDAY, fastingType = FastingType.TWENTY_FOUR, startHour = 4, startMinute = 0)
        assertEquals(Pair(0, 0), sunday.getEndTime())
        assertEquals(DayOfWeek.MONDAY, sunday.getEndDayOfWeek())
        // 06:15 plus 16 hours is 22:15, so the end stays on Monday.
        val sameDay = monday.copy(startHour = 6, startMinute = 15)
        assertEquals(Pair(22, 15), sameDay.getEndTime())
        assertEquals(DayOfWeek.MONDAY, sameDay.getEndDayOfWeek())
    }
}
