/*
 * Robolectric Compose tests of the statistics tab as MainActivity opens it from an intent with
 * screen "statistics" and an optional statistics_type of "exercise" or "fasting". Each test saves
 * medicine, exercise or fasting data for days of weekDates and for lastWeek. It then checks the
 * figures, evaluation sentences and memos on screen, which must count only this week's data. shown
 * matches text by substring on its first matching node, and top compares vertical positions to
 * check ordering.
 */
package com.evvelia.puncmedi.statistics

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.ExerciseDataManager
import com.evvelia.puncmedi.ExerciseGoal
import com.evvelia.puncmedi.ExerciseGoalType
import com.evvelia.puncmedi.ExerciseRecord
import com.evvelia.puncmedi.ExerciseUnit
import com.evvelia.puncmedi.FastingDataManager
import com.evvelia.puncmedi.FastingGoal
import com.evvelia.puncmedi.FastingRecord
import com.evvelia.puncmedi.FastingType
import com.evvelia.puncmedi.MainActivity
import com.evvelia.puncmedi.MedicineDataManager
import com.evvelia.puncmedi.MedicineItem
import com.evvelia.puncmedi.MedicineRecord
import com.evvelia.puncmedi.data.WeightUnitManager
import com.evvelia.puncmedi.screens.statistics.weekDates
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.text.SimpleDateFormat
import java.util.Locale

/** The statistics tab opened as the exercise and fasting screens open it, on data of this week and the one before. */
@RunWith(RobolectricTestRunner::class)
class StatisticsScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * This week's dates from Monday to Sunday, as WeeklyStatsRulesTest checks.
     */
    private val week = weekDates()
    /**
     * The Monday of the week before.
     */
    private val lastWeek = shift(week[0], -7)

    private fun shift(date: String, days: Int): String {
        val f = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // parse gives local midnight, and the extra hour keeps a day shortened by a
        // daylight-saving change from landing at 23:00 of the previous day; for -7, midnight minus
        // 168 hours plus one lands at 01:00 seven days earlier.
        return f.format(f.parse(date)!!.time + days * 86_400_000L + 3_600_000L)
    }

    /**
     * Milliseconds of a date and HH:mm in the default time zone, the form of the scheduled and
     * taken times in MedicineRecord.
     */
    private fun time(date: String, hhmm: String) = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse("$date $hhmm")!!.time

    private fun open(type: String?) {
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val intent = Intent(app, MainActivity::class.java).putExtra("screen", "statistics")
        // With null no type extra is sent, and the medication test relies on that opening the
        // medication statistics.
        type?.let { intent.putExtra("statistics_type", it) }
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // Lets composition settle before any node is looked up.
        compose.waitForIdle()
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).onFirst().assertExists()
    /**
     * Vertical position of one node in the root, used to compare list order.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().positionInRoot.y

    @Test
    fun medicationWeekAndSectionHelp() {
        val data = MedicineDataManager(app)
        // One medicine due daily at 08:00 gives seven scheduled doses this week.
        data.saveMedicines(listOf(MedicineItem(id = "m1", name = "Aspirin", alarmTimes = listOf("08:00"))))
        fun record(date: String, takenAt: String) =
            MedicineRecord("m1_08:00", "Aspirin", time(date, "08:00"), time(date, takenAt), date)
        // Taken 2 and 30 minutes after 08:00 this week, plus one on lastWeek that must be left
        // out.
        data.saveRecordsPublic(listOf(record(week[0], "08:02"), record(week[1], "08:30"), record(lastWeek, "08:00")))
        data.saveDailyMemo(week[2], "felt fine")
        data.saveDailyMemo(lastWeek, "old memo")
        open(null)

        shown("2 times") // intake records of this week only
        // 2 of 7 is 28.57%, shown as 28.
        compose.onAllNodesWithText("28%").assertCountEquals(2) // 2 of 7 doses, overall and for Aspirin
        // Only the 08:02 dose falls in the on-time window, so 1 of 2 is on time.
        shown("50%") // on time: 1 of 2
        shown("Your intake rate this week is 28%.")
        shown("Try to take Aspirin more regularly.")
        shown("felt fine")
        compose.onNodeWithText("old memo", substring = true).assertDoesNotExist()

        // The first Info icon opens the help of the first section.
        compose.onAllNodesWithContentDescription("Info").onFirst().performClick()
        shown("Shows intake rate, on-time rate, intake records and registered medicines.")
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("Shows intake rate", substring = true).assertDoesNotExist()
    }

    @Test
    fun exerciseWeek() {
        val data = ExerciseDataManager(app)
        // Run is a one-hour Monday goal, and Pushup a 20-rep Tuesday goal.
        val run = ExerciseGoal(id = "run", goalType = ExerciseGoalType.TIME_BASED, dayOfWeek = DayOfWeek.MONDAY, exerciseType = "Run", targetHours = 1f)
        val push = ExerciseGoal(
            id = "push", goalType = ExerciseGoalType.REPETITION_BASED, dayOfWeek = DayOfWeek.TUESDAY,
            exerciseType = "Pushup", targetReps = 20, unit = ExerciseUnit.REPETITIONS
        )
        data.saveExerciseGoals(listOf(run, push))
        // Run at 1.5 hours scores 150% and Pushup at 10 reps 50%; the 2-hour lastWeek run must not
        // add to the totals.
        data.saveExerciseRecords(listOf(
            ExerciseRecord(date = week[0], goalId = "run", actualHours = 1.5f, achievementRate = 1.5f),
            ExerciseRecord(date = week[1], goalId = "push", actualHours = 0f, actualReps = 10, achievementRate = 0.5f),
            ExerciseRecord(date = lastWeek, goalId = "run", actualHours = 2f, achievementRate = 2f)
        ))
        data.saveDailyMemo(week[0], "legs sore")
        open("exercise")

        shown("2 days")
        shown("2 types")
        shown("1.5 hours")
        shown("10 reps")
        compose.onAllNodesWithText("150%").assertCountEquals(2) // Monday and Run
        assertTrue("names sort descending", top("Run") < top("Pushup"))
        shown("Good! You exercised 1.5 hours this week.")
        shown("Good! You did 10 reps this week.")
        shown("legs sore")
    }

    @Test
    fun fastingWeekInKilograms() {
        val data = FastingDataManager(app)
        val monday = FastingGoal(targetWeight = 65f, dayOfWeek = DayOfWeek.MONDAY, fastingType = FastingType.SIXTEEN_EIGHT, startHour = 6)
        // copy keeps the Monday goal's settings under a new id on Wednesday, giving two fasting
        // days this week.
        val wednesday = monday.copy(id = "wed", dayOfWeek = DayOfWeek.WEDNESDAY)
        data.saveFastingGoals(listOf(monday, wednesday))
        fun done(date: String) = FastingRecord(
            date = date, goalId = monday.id, actualWeight = 0f, fastingStartTime = "06:00",
            fastingEndTime = "22:00", isCompleted = true, achievementRate = 1f
        )
        // One completed fast this week out of two goal days gives 50%; the lastWeek one is left
        // out.
        data.saveFastingRecords(listOf(done(week[0]), done(lastWeek)))
        data.saveDailyMemo(lastWeek, "old", 75f)
        // Weight falls from 70 on Monday to 69 on Wednesday, a loss of 1.0 kg; lastWeek's 75 must
        // not be the starting point, or the loss would read 6.0.
        data.saveDailyMemo(week[0], "", 70f)
        data.saveDailyMemo(week[2], "light dinner", 69f)
        // Current weight 69 against the 65 target leaves 4.0 kg to go.
        data.updateCurrentWeight(69f)
        open("fasting")

        shown("1 time")
        shown("50%")
        shown("16 hours")
        shown("69.0kg")
        shown("Great! You lost 1.0kg this week.")
        shown("4.0kg to go to reach your target.")
        shown("light dinner")
        // No node may show lastWeek's date.
        compose.onNodeWithText(lastWeek, substring = true).assertDoesNotExist()
    }

    @Test
    fun weightInPoundsWhenChosen() {
        // Pounds are chosen before the activity starts.
        WeightUnitManager.setUserWeightUnit(app, WeightUnitManager.WeightUnit.POUND)
        val data = FastingDataManager(app)
        data.saveFastingGoals(listOf(FastingGoal(targetWeight = 0f, dayOfWeek = DayOfWeek.MONDAY, fastingType = FastingType.EIGHTEEN_SIX, startHour = 4)))
        data.saveDailyMemo(week[0], "", 70f)
        data.saveDailyMemo(week[1], "", 69f)
        data.updateCurrentWeight(70f)
        open("fasting")

        // 70 kg shows as 154.3 lbs, and the 1 kg drop as 2.2 lbs.
        shown("154.3lbs")
        shown("Great! You lost 2.2lbs this week.")
    }

    @Test
    fun emptyStates() {
        // An exercise record whose goal is gone: no goals, so no achievement to show.
        ExerciseDataManager(app).saveExerciseRecords(listOf(ExerciseRecord(date = week[0], goalId = "gone", actualHours = 1f, achievementRate = 1f)))
        // No medicine data at all, so the medication view shows both of its empty messages.
        open(null)
        shown("No intake records this week.")
        shown("No medicines registered.")

        // The tab labels are tapped on their first match, since the same text can appear
        // elsewhere.
        compose.onAllNodesWithText("Exercise").onFirst().performClick()
        shown("Set exercise goals to see statistics.")

        compose.onAllNodesWithText("Fasting").onFirst().performClick()
        compose.onAllNodesWithText("No fasting records this week.").assertCountEquals(2) // empty state and evaluation
        compose.onAllNodesWithText("No weight recorded this week.").assertCountEquals(2) // chart and evaluation
    }
}
