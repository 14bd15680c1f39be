/*
 * Unit tests of the weekly statistics functions, called directly on lists of items and records
 * with no screen involved. They fix the week boundaries of weekDates, the on-time window of
 * medicationWeek, and how weekday schedules count toward scheduled and taken doses. They also fix
 * what exerciseWeek and exerciseEvaluation give for a record whose goal no longer exists.
 */
package com.evvelia.puncmedi.statistics

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.evvelia.puncmedi.AlarmTime
import com.evvelia.puncmedi.ExerciseRecord
import com.evvelia.puncmedi.MedicineItem
import com.evvelia.puncmedi.MedicineRecord
import com.evvelia.puncmedi.screens.statistics.exerciseEvaluation
import com.evvelia.puncmedi.screens.statistics.exerciseWeek
import com.evvelia.puncmedi.screens.statistics.medicationWeek
import com.evvelia.puncmedi.screens.statistics.weekDates
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class WeeklyStatsRulesTest {
    private val week = weekDates()
    /**
     * One minute in milliseconds.
     */
    private val minute = 60_000L

    @Test
    fun weekRunsMondayToSundayEvenOnASunday() {
        // A Sunday late in the evening; weekDates must still start on the Monday six days before
        // and end on that same Sunday.
        val sunday = Calendar.getInstance().apply { set(2024, Calendar.JUNE, 16, 23, 30) }
        assertEquals(listOf("2024-06-10", "2024-06-16"), weekDates(sunday).let { listOf(it.first(), it.last()) })
    }

    @Test
    fun onTimeMeansWithinFiveWholeMinutesEitherWay() {
        val item = MedicineItem(id = "m", name = "A", alarmTimes = listOf("09:00"))
        // Lateness of 5:00, 5:59, -5:00 and 6:00; counted in whole minutes, the first three are on
        // time and only the 6-minute one is not.
        val lateBy = listOf(5 * minute, 5 * minute + 59_000, -5 * minute, 6 * minute)
        // Each record falls on its own day, week[0] to week[3], with the taken time offset from
        // the scheduled one by its lateness.
        val records = lateBy.mapIndexed { day, late -> MedicineRecord("m_09:00", "A", 1_000_000L, 1_000_000L + late, week[day]) }
        val stats = medicationWeek(listOf(item), records, emptyList(), week)
        assertEquals(4, stats.taken)
        assertEquals(3, stats.onTime)
    }

    @Test
    fun weekdaySchedulesCountOnlyTheirEnabledDays() {
        // The 09:00 schedule runs on days 1 and 3, giving two scheduled doses, and the disabled
        // 21:00 schedule adds none.
        val item = MedicineItem(
            id = "w", name = "B",
            alarmSchedules = listOf(AlarmTime("09:00", setOf(1, 3)), AlarmTime("21:00", isEnabled = false))
        )
        val records = listOf(
            MedicineRecord("w_09:00_1", "B", 0L, 0L, week[0]), // the per-day id shape
            MedicineRecord("w_09:00", "B", 0L, 0L, week[1]) // Tuesday is not one of its days
        )
        val stats = medicationWeek(listOf(item), records, emptyList(), week)
        assertEquals(2, stats.scheduled)
        assertEquals(1, stats.taken)
        // 1 taken of 2 scheduled gives 50.
        assertEquals(listOf("B" to 50), stats.perMedicine)
    }

    @Test
    fun achievementWithoutGoalsStillCountsTheDay() {
        val app: Application = ApplicationProvider.getApplicationContext()
        val records = listOf(ExerciseRecord(date = week[0], goalId = "gone", actualHours = 2f, achievementRate = 0.8f))
        // No goals: the day still counts and the 0.8 achievement shows as 80, but types and
        // per-type achievement stay empty and hours stay 0 despite actualHours of 2.
        val stats = exerciseWeek(emptyList(), records, emptyList(), week)
        assertEquals(1, stats.days)
        assertEquals(0, stats.types)
        assertEquals(0f, stats.hours)
        assertEquals(80, stats.dailyAchievement[0])
        assertEquals(emptyList<Pair<String, Int>>(), stats.typeAchievement)
        assertEquals(listOf("Try to exercise a little every day. Small steps count!"), exerciseEvaluation(app, stats))
    }
}
