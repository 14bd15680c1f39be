/*
 * Turns raw medication, exercise and fasting data into weekly summaries and the evaluation
 * sentences shown on the statistics screen. weekDates builds seven Monday-to-Sunday date strings,
 * and each section's week function filters its records by those strings, so they must match the
 * stored date format. The resulting data classes keep per-day lists in week order, index 0 for
 * Monday, and their rates come from percent(), which truncates. Each evaluation function reads
 * only its summary and picks string or plural resources by fixed thresholds.
 */
package com.evvelia.puncmedi.screens.statistics

import android.content.Context
import com.evvelia.puncmedi.DailyExerciseMemo
import com.evvelia.puncmedi.DailyFastingMemo
import com.evvelia.puncmedi.DailyMedicineMemo
import com.evvelia.puncmedi.ExerciseGoal
import com.evvelia.puncmedi.ExerciseGoalType
import com.evvelia.puncmedi.ExerciseRecord
import com.evvelia.puncmedi.FastingGoal
import com.evvelia.puncmedi.FastingRecord
import com.evvelia.puncmedi.MedicineItem
import com.evvelia.puncmedi.MedicineRecord
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.components.common.LocalizationHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/** A dose taken within this many whole minutes of its time counts as on time (MedicineTodayCard's green window). */
internal const val ON_TIME_MINUTES = 5L

/** Monday to Sunday of the week holding [today], as "yyyy-MM-dd" like the data managers store. */
internal fun weekDates(today: Calendar = Calendar.getInstance()): List<String> {
    // Works on a clone so the caller's Calendar is not moved; Sunday (1) steps back (1+5)%7 = 6
    // days, Monday (2) steps 0, Saturday (7) steps 5.
    val day = today.clone() as Calendar
    // Calendar numbers Sunday 1 .. Saturday 7; step back to Monday.
    day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7))
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    // Entry 0 is Monday itself; each later entry advances the same Calendar a day, so month and
    // year boundaries roll over.
    return List(7) { i ->
        if (i > 0) day.add(Calendar.DAY_OF_MONTH, 1)
        format.format(day.time)
    }
}

/**
 * Integer percentage, truncated: 2 of 3 gives 66; a zero whole gives 0 instead of dividing.
 */
internal fun percent(part: Int, whole: Int): Int = if (whole > 0) part * 100 / whole else 0

// ---------------- Medication ----------------

internal data class MedicationWeek(
    val scheduled: Int,
    val taken: Int,
    val onTime: Int,
    val records: Int,
    val recordsPerDay: List<Int>,
    val perMedicine: List<Pair<String, Int>>,
    val memos: List<DailyMedicineMemo>
) {
    /**
     * rate is over all scheduled slots, onTimeRate only over the taken ones.
     */
    val rate get() = percent(taken, scheduled)
    val onTimeRate get() = percent(onTime, taken)
}

/** Times [item] is due on weekday [day] (1=Mon..7=Sun): its enabled schedules of that day, else its daily alarmTimes. */
internal fun scheduledTimes(item: MedicineItem, day: Int): List<String> =
    if (item.alarmSchedules.isNotEmpty()) {
        // Duplicate times on the same day collapse into one slot.
        item.alarmSchedules.filter { it.isEnabled && day in it.daysOfWeek }.map { it.time }.distinct()
    } else {
        // Without schedules, alarmTimes apply to every weekday alike.
        item.alarmTimes
    }

/**
 * The millisecond gap is cut to whole minutes before comparing, so 5 min 59 s still counts as on
 * time and 6 min does not.
 */
internal fun isOnTime(record: MedicineRecord): Boolean =
    abs(record.takenTime - record.scheduledTime) / 60_000 <= ON_TIME_MINUTES

internal fun medicationWeek(
    medicines: List<MedicineItem>,
    records: List<MedicineRecord>,
    memos: List<DailyMedicineMemo>,
    week: List<String>
): MedicationWeek {
    // Only records dated on one of the seven strings count toward any figure.
    val weekRecords = records.filter { it.date in week }
    var scheduled = 0
    var taken = 0
    var onTime = 0
    val perMedicine = medicines.map { item ->
        var due = 0
        var done = 0
        // index + 1 turns list position into weekday 1=Mon..7=Sun for scheduledTimes.
        week.forEachIndexed { index, date ->
            scheduledTimes(item, index + 1).forEach { time ->
                due++
                // Record ids are "<medId>_<HH:mm>" or "<medId>_<HH:mm>_<day>".
                val slotId = "${item.id}_$time"
                // At most one record counts per slot, the first match; requiring the exact id or
                // slotId plus an underscore keeps ids that merely share a prefix out.
                val record = weekRecords.find {
                    it.date == date && (it.medicineId == slotId || it.medicineId.startsWith(slotId + "_"))
                }
                if (record != null) {
                    done++
                    if (isOnTime(record)) onTime++
                }
            }
        }
        // Each medicine's totals add into the week-wide scheduled and taken counts.
        scheduled += due
        taken += done
        Pair(item.name, percent(done, due))
    }.sortedWith(MedicationPairNameComparator())
    // records counts every record in the week, including ones that matched no slot, and drives the
    // no-data checks.
    return MedicationWeek(
        scheduled = scheduled,
        taken = taken,
        onTime = onTime,
        records = weekRecords.size,
        recordsPerDay = week.map { date -> weekRecords.count { it.date == date } },
        perMedicine = perMedicine,
        memos = memos.filter { it.date in week && it.memo.isNotBlank() }.sortedWith(MedicineMemoDateComparator())
    )
}

/**
 * Maps a percentage to one of four ids: 90 and up excellent, 70 to 89 good, 50 to 69 average,
 * below 50 low; 75 picks good.
 */
private fun gradeRes(rate: Int, excellent: Int, good: Int, average: Int, low: Int) = when {
    rate >= 90 -> excellent
    rate >= 70 -> good
    rate >= 50 -> average
    else -> low
}

internal fun medicationEvaluation(context: Context, medicineCount: Int, week: MedicationWeek): List<String> {
    if (medicineCount == 0) return listOf(context.getString(R.string.med_eval_no_medicines))
    if (week.records == 0) return listOf(context.getString(R.string.med_eval_no_records))
    val lines = mutableListOf<String>()
    val completed = gradeRes(
        week.rate, R.plurals.med_eval_completed_excellent, R.plurals.med_eval_completed_good,
        R.plurals.med_eval_completed_average, R.plurals.med_eval_completed_low
    )
    // The taken count is both the plural quantity and the format argument.
    lines += context.resources.getQuantityString(completed, week.taken, week.taken)
    lines += context.getString(R.string.med_eval_current_compliance_rate, week.rate)
    // Medicines under 50 percent are named, a single one alone or several comma-joined.
    val low = week.perMedicine.filter { it.second < 50 }.map { it.first }
    when {
        low.size == 1 -> lines += context.getString(R.string.med_eval_low_compliance_single, low[0])
        low.size > 1 -> lines += context.getString(R.string.med_eval_low_compliance_multiple, low.joinToString(", "))
    }
    // On-time grading is skipped when nothing was taken.
    if (week.taken > 0) {
        lines += context.getString(
            gradeRes(
                week.onTimeRate, R.string.med_eval_on_time_excellent, R.string.med_eval_on_time_good,
                R.string.med_eval_on_time_average, R.string.med_eval_on_time_low
            )
        )
    }
    return lines
}

// ---------------- Exercise ----------------

internal data class ExerciseWeek(
    val days: Int,
    val types: Int,
    val hours: Float,
    val reps: Int,
    val dailyAchievement: List<Int?>,
    val typeAchievement: List<Pair<String, Int>>,
    val memos: List<DailyExerciseMemo>
)

/**
 * Mean achievementRate scaled by 100 and rounded: rates 0.5 and 1.0 give 75; here it is only
 * called on non-empty lists.
 */
private fun List<ExerciseRecord>.averagePercent(): Int = (map { it.achievementRate }.average() * 100).roundToInt()

internal fun exerciseWeek(
    goals: List<ExerciseGoal>,
    records: List<ExerciseRecord>,
    memos: List<DailyExerciseMemo>,
    week: List<String>
): ExerciseWeek {
    val weekRecords = records.filter { it.date in week }
    // Records whose goalId matches no goal drop out of joined, so they still count toward days and
    // daily rates but not types, hours, reps or per-type rates.
    val joined = weekRecords.mapNotNull { record -> goals.find { it.id == record.goalId }?.let { record to it } }
    return ExerciseWeek(
        days = weekRecords.map { it.date }.distinct().size,
        types = joined.map { it.second.exerciseType }.distinct().size,
        hours = joined.filter { it.second.goalType == ExerciseGoalType.TIME_BASED }.sumOf { it.first.actualHours.toDouble() }.toFloat(),
        reps = joined.filter { it.second.goalType == ExerciseGoalType.REPETITION_BASED }.sumOf { it.first.actualReps },
        dailyAchievement = week.map { date -> weekRecords.filter { it.date == date }.takeIf { it.isNotEmpty() }?.averagePercent() },
        typeAchievement = joined.groupBy { it.second.exerciseType }
            .map { (type, pairs) -> Pair(type, pairs.map { it.first }.averagePercent()) }
            .sortedWith(ExercisePairNameDescendingComparator()),
        memos = memos.filter { it.date in week && it.memo.isNotBlank() }.sortedWith(ExerciseMemoDateComparator())
    )
}

internal fun exerciseEvaluation(context: Context, week: ExerciseWeek): List<String> {
    // Five or more active days give excellent, three or four good, fewer the encouraging text.
    if (week.days == 0) return listOf(context.getString(R.string.exercise_eval_no_records))
    val res = context.resources
    val lines = mutableListOf(
        context.getString(
            when {
                week.days >= 5 -> R.string.exercise_eval_daily_excellent
                week.days >= 3 -> R.string.exercise_eval_daily_good
                else -> R.string.exercise_eval_daily_encourage
            }
        )
    )
    if (week.types >= 3) lines += context.getString(R.string.exercise_eval_variety)
    if (week.hours > 0f) {
        val id = if (week.hours >= 5f) R.plurals.exercise_eval_duration_excellent else R.plurals.exercise_eval_duration_good
        // The plural quantity is 1 only for exactly one hour and 2 otherwise; the figure prints
        // with one decimal, e.g. 2.5.
        lines += res.getQuantityString(id, if (week.hours == 1f) 1 else 2, String.format("%.1f", week.hours))
    }
    if (week.reps > 0) {
        // 300 reps or more picks the excellent text.
        val id = if (week.reps >= 300) R.plurals.exercise_eval_reps_excellent else R.plurals.exercise_eval_reps_good
        lines += res.getQuantityString(id, week.reps, week.reps)
    }
    return lines
}

// ---------------- Fasting ----------------

internal data class FastingWeek(
    val completed: Int,
    val total: Int,
    val hours: Int,
    val daily: List<Pair<Int, Int>>,
    val weights: List<Float?>,
    val targetWeight: Float?,
    val memos: List<DailyFastingMemo>
) {
    val rate get() = percent(completed, total)
}

/** [status] is getWeeklyFastingStatus's list: one row per active goal per day. Weights are kg. */
internal fun fastingWeek(
    goals: List<FastingGoal>,
    status: List<FastingRecord>,
    memos: List<DailyFastingMemo>,
    week: List<String>
): FastingWeek {
    // Each status row is one goal on one day, so completed and total count goal-days.
    val done = status.filter { it.isCompleted }
    val weekMemos = memos.filter { it.date in week }
    // hours adds each completed row's goal fastingHours, 0 when no goal matches; weights take each
    // date's memo weight, reading 0 or less as missing; the target comes from the first active
    // goal.
    return FastingWeek(
        completed = done.size,
        total = status.size,
        hours = done.sumOf { row -> goals.find { it.id == row.goalId }?.fastingType?.fastingHours ?: 0 },
        daily = week.map { date -> status.filter { it.date == date }.let { rows -> rows.count { it.isCompleted } to rows.size } },
        weights = week.map { date -> weekMemos.find { it.date == date }?.weight?.takeIf { it > 0f } },
        targetWeight = goals.firstOrNull { it.isActive }?.targetWeight?.takeIf { it > 0f },
        memos = weekMemos.filter { it.memo.isNotBlank() }.sortedWith(FastingMemoDateComparator())
    )
}

internal fun fastingEvaluation(context: Context, week: FastingWeek): List<String> {
    val lines = mutableListOf<String>()
    if (week.total == 0) {
        lines += context.getString(R.string.fasting_eval_no_records)
    } else {
        lines += context.getString(
            when {
                week.rate >= 80 -> R.string.fasting_eval_achievement_excellent
                week.rate >= 50 -> R.string.fasting_eval_achievement_good
                else -> R.string.fasting_eval_achievement_low
            }
        )
        if (week.completed > 0) {
            // Whole-hour average, truncated: 50 hours over 3 completions gives 16.
            val average = week.hours / week.completed
            lines += context.resources.getQuantityString(R.plurals.fasting_average_hours_plural, average, average)
        }
    }
    val weights = week.weights.filterNotNull()
    // Without any weight, this line ends the evaluation and the target check is skipped.
    if (weights.isEmpty()) {
        lines += context.getString(R.string.fasting_eval_weight_no_record)
        return lines
    }
    fun weight(kg: Float) = LocalizationHelper.formatWeight(context, abs(kg).toDouble())
    // Measured from the first to the last recorded day; with one record it is 0.
    val change = weights.last() - weights.first()
    if (weights.size > 1) {
        // Thresholds in kg: +1 or more warns, above +0.2 gained, -0.5 or less good loss, below
        // -0.2 steady, else maintained; 70 to 68.8 gives -1.2, printed as 1.2 through abs in
        // weight().
        lines += when {
            change >= 1f -> context.getString(R.string.fasting_eval_weight_gain_warning, weight(change))
            change > 0.2f -> context.getString(R.string.fasting_eval_weight_gained, weight(change))
            change <= -0.5f -> context.getString(R.string.fasting_eval_weight_loss_good, weight(change))
            change < -0.2f -> context.getString(R.string.fasting_eval_weight_progress_steady)
            else -> context.getString(R.string.fasting_eval_weight_maintained)
        }
    }
    val target = week.targetWeight ?: return lines
    // Within 0.5 either way counts as reached: a last weight of 68.8 against 68.5 after a loss
    // gives the achieved-with-loss line.
    val toGo = weights.last() - target
    lines += when {
        abs(toGo) < 0.5f && change < 0f -> context.getString(R.string.fasting_eval_weight_target_achieved_with_loss, weight(change))
        abs(toGo) < 0.5f -> context.getString(R.string.fasting_eval_weight_target_achieved)
        toGo < 0f -> context.getString(R.string.fasting_eval_weight_below_target)
        else -> context.getString(R.string.fasting_eval_weight_remaining, weight(toGo))
    }
    return lines
}
