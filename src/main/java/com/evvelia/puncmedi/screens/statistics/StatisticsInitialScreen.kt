/*
 * Shows the statistics screen: a title row with a help dialog, a three-tab row and a scrolling
 * column that renders the selected section's cards for the current Monday-to-Sunday week. Each
 * section composable loads its data through its data manager, reduces it with the WeeklyStats
 * functions, and lays the results out with the shared StatCard, ValueRow, Line and MessageCard
 * helpers. Every StatCard keeps its own dialog flag, separate from the screen's. The fasting
 * section also draws a bar chart through FastingWeightChartDraw and wraps its loading in
 * runCatching.
 */
package com.evvelia.puncmedi.screens.statistics

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.ExerciseDataManager
import com.evvelia.puncmedi.FastingDataManager
import com.evvelia.puncmedi.MedicineDataManager
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.components.common.LocalizationHelper
import com.evvelia.puncmedi.data.WeightUnitManager
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.round

/**
 * Indexed by position in the week lists, so index 0 is Monday, matching weekDates' order; the
 * per-day rows rely on lists of seven.
 */
private val dayNames = listOf(
    R.string.day_short_monday, R.string.day_short_tuesday, R.string.day_short_wednesday, R.string.day_short_thursday,
    R.string.day_short_friday, R.string.day_short_saturday, R.string.day_short_sunday
)

/** Info-button description and dialog confirm text of one section. */
private class SectionTexts(val infoButton: Int, val confirm: Int)

/**
 * One SectionTexts per section, passed to every StatCard of that section.
 */
private val medTexts = SectionTexts(R.string.med_stats_info_button, R.string.med_stats_confirm)
private val exerciseTexts = SectionTexts(R.string.exercise_stats_info_button, R.string.exercise_stats_confirm)
private val fastingTexts = SectionTexts(R.string.fasting_stats_info_button, R.string.fasting_stats_confirm)

/** The statistics tab's screen: this week's results of the section [initialTab] names ("medication", "exercise", "fasting"). */
@Composable
fun StatisticsInitialScreen(initialTab: String) {
    // Keyed on initialTab so a new initial tab resets the selection; any unknown name falls back
    // to medication.
    var tab by remember(initialTab) {
        mutableStateOf(
            when (initialTab) {
                "exercise" -> StatisticsTab.EXERCISE
                "fasting" -> StatisticsTab.FASTING
                else -> StatisticsTab.MEDICATION
            }
        )
    }
    var showInfo by remember { mutableStateOf(false) }
    // Computed once while the screen stays composed, so the week does not move on by itself.
    val week = remember { weekDates() }

    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = stringResource(R.string.statistics_initial_title),
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            IconButton(onClick = { showInfo = true }, modifier = Modifier.align(Alignment.CenterEnd)) {
                Icon(
                    Icons.Default.Info,
                    contentDescription = stringResource(R.string.statistics_initial_info_icon_description),
                    tint = Color.White
                )
            }
        }
        TabRow(
            selectedTabIndex = tab.ordinal,
            containerColor = Color.Transparent,
            contentColor = Color.White
        ) {
            // Positions in this list serve as StatisticsTab ordinals, both for the selected flag
            // and in values()[index], so its order must match the enum's declaration order.
            listOf(
                R.string.statistics_initial_tab_medication,
                R.string.statistics_initial_tab_exercise,
                R.string.statistics_initial_tab_fasting
            ).forEachIndexed { index, label ->
                Tab(
                    selected = tab.ordinal == index,
                    onClick = { tab = StatisticsTab.values()[index] },
                    text = { Text(stringResource(label), fontWeight = FontWeight.Bold) }
                )
            }
        }
        // Only this inner column scrolls; the title and tab row stay fixed above it.
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Switching tabs removes the previous section from composition, so its remembered
            // managers and stats are rebuilt when it is selected again.
            when (tab) {
                StatisticsTab.MEDICATION -> MedicationStatistics(week)
                StatisticsTab.EXERCISE -> ExerciseStatistics(week)
                StatisticsTab.FASTING -> FastingStatistics(week)
            }
        }
    }

    // Screen-level help, separate from the per-card dialogs of StatCard.
    if (showInfo) {
        InfoDialog(
            R.string.statistics_initial_info_title,
            R.string.statistics_initial_info_content,
            R.string.statistics_initial_confirm_button
        ) { showInfo = false }
    }
}

@Composable
private fun MedicationStatistics(week: List<String>) {
    val context = LocalContext.current
    // Manager and medicine list are remembered without keys, so they load once per entry into
    // composition.
    val manager = remember { MedicineDataManager(context) }
    val medicines = remember { manager.loadMedicines() }
    // Records and memos are read inside the block, so they are loaded again only when week
    // changes.
    val stats = remember(week) { medicationWeek(medicines, manager.loadRecords(), manager.loadDailyMemos(), week) }

    // With no records this week the three data cards are replaced by a message; the evaluation and
    // memo cards below are shown either way.
    if (stats.records == 0) {
        MessageCard(stringResource(R.string.med_stats_no_weekly_records))
    } else {
        StatCard(R.string.med_stats_weekly_performance, R.string.med_stats_weekly_performance_description, R.string.med_stats_weekly_performance_info, medTexts) {
            ValueRow(stringResource(R.string.med_stats_average_rate), stringResource(R.string.med_stats_rate_format, stats.rate))
            ValueRow(stringResource(R.string.med_stats_on_time_rate), stringResource(R.string.med_stats_rate_format, stats.onTimeRate))
            ValueRow(stringResource(R.string.med_stats_intake_records), LocalizationHelper.getStatsTimesString(context, stats.records))
            ValueRow(stringResource(R.string.med_stats_registered_medicines), LocalizationHelper.getStatsMedicinesString(context, medicines.size))
        }
        StatCard(R.string.med_stats_daily_status, R.string.med_stats_daily_status_description, R.string.med_stats_daily_status_info, medTexts) {
            // recordsPerDay has one entry per week date, so i runs 0..6 across dayNames.
            stats.recordsPerDay.forEachIndexed { i, count ->
                ValueRow(
                    stringResource(dayNames[i]),
                    if (count == 0) stringResource(R.string.med_stats_no_records_today) else LocalizationHelper.getStatsTimesString(context, count)
                )
            }
        }
        StatCard(R.string.med_stats_medicine_status, R.string.med_stats_medicine_status_description, R.string.med_stats_medicine_status_info, medTexts) {
            stats.perMedicine.forEach { (name, rate) -> ValueRow(name, stringResource(R.string.med_stats_rate_format, rate)) }
        }
    }
    StatCard(R.string.med_stats_weekly_evaluation, R.string.med_stats_weekly_evaluation_description, R.string.med_stats_weekly_evaluation_info, medTexts) {
        // medicationEvaluation itself handles the no-medicine and no-record cases with a single
        // line.
        medicationEvaluation(context, medicines.size, stats).forEach { Line(it) }
    }
    StatCard(R.string.med_stats_weekly_memo, R.string.med_stats_weekly_memo_description, R.string.med_stats_weekly_memo_info, medTexts) {
        if (stats.memos.isEmpty()) Line(stringResource(R.string.med_stats_no_memo))
        // Each memo is shown as its date and text separated by two spaces.
        stats.memos.forEach { Line(it.date + "  " + it.memo) }
    }
}

@Composable
private fun ExerciseStatistics(week: List<String>) {
    val context = LocalContext.current
    val manager = remember { ExerciseDataManager(context) }
    val goals = remember { manager.loadExerciseGoals() }
    // Records and memos are fetched by the week's first date, Monday; exerciseWeek still filters
    // records by the seven dates.
    val stats = remember(week) { exerciseWeek(goals, manager.getRecordsForWeek(week[0]), manager.getMemosForWeek(week[0]), week) }

    // No goals takes precedence over no records; in both cases only the evaluation and memo cards
    // follow.
    if (goals.isEmpty()) {
        MessageCard(stringResource(R.string.exercise_stats_no_goals))
    } else if (stats.days == 0) {
        MessageCard(stringResource(R.string.exercise_stats_no_weekly_records))
    } else {
        StatCard(R.string.exercise_stats_weekly_performance, R.string.exercise_stats_weekly_performance_description, R.string.exercise_stats_weekly_performance_info, exerciseTexts) {
            ValueRow(stringResource(R.string.exercise_stats_exercise_days), LocalizationHelper.getStatsDaysString(context, stats.days))
            ValueRow(stringResource(R.string.exercise_stats_exercise_types), LocalizationHelper.getStatsTypesString(context, stats.types))
            ValueRow(stringResource(R.string.exercise_stats_total_time), LocalizationHelper.getStatsHoursString(context, stats.hours))
            ValueRow(stringResource(R.string.exercise_stats_total_reps), LocalizationHelper.getStatsRepsString(context, stats.reps))
        }
        StatCard(R.string.exercise_stats_daily_achievement, R.string.exercise_stats_daily_achievement_description, R.string.exercise_stats_daily_achievement_info, exerciseTexts) {
            // A null rate marks a day without records and shows the rest-day text.
            stats.dailyAchievement.forEachIndexed { i, rate ->
                // The percent format is shared with the medication section.
                ValueRow(
                    stringResource(dayNames[i]),
                    if (rate == null) stringResource(R.string.exercise_rest_day) else stringResource(R.string.med_stats_rate_format, rate)
                )
            }
        }
        StatCard(R.string.exercise_stats_type_achievement, R.string.exercise_stats_type_achievement_description, R.string.exercise_stats_type_achievement_info, exerciseTexts) {
            stats.typeAchievement.forEach { (type, rate) -> ValueRow(type, stringResource(R.string.med_stats_rate_format, rate)) }
        }
    }
    StatCard(R.string.exercise_stats_weekly_evaluation, R.string.exercise_stats_weekly_evaluation_description, R.string.exercise_stats_weekly_evaluation_info, exerciseTexts) {
        exerciseEvaluation(context, stats).forEach { Line(it) }
    }
    StatCard(R.string.exercise_stats_weekly_memo, R.string.exercise_stats_weekly_memo_description, R.string.exercise_stats_weekly_memo_info, exerciseTexts) {
        if (stats.memos.isEmpty()) Line(stringResource(R.string.exercise_stats_no_memo))
        stats.memos.forEach { Line(it.date + "  " + it.memo) }
    }
}

@Composable
private fun FastingStatistics(week: List<String>) {
    val context = LocalContext.current
    // Gson throws on malformed stored data.
    val loaded = remember(week) {
        // Manager creation and every load run inside the block, so any exception leaves loaded
        // null; keyed on week like the other sections' stats.
        runCatching {
            val manager = FastingDataManager(context)
            val stats = fastingWeek(manager.loadFastingGoals(), manager.getWeeklyFastingStatus(week[0]), manager.loadDailyFastingMemos(), week)
            // Pairs the stats with the current weight so both come from the same attempt.
            stats to manager.getCurrentWeight()
        }.getOrNull()
    }
    if (loaded == null) {
        MessageCard(stringResource(R.string.fasting_stats_error_title) + ": " + stringResource(R.string.fasting_stats_data_load_error))
        // The early return skips every card, including the chart and memos.
        return
    }
    val (stats, currentWeight) = loaded

    // total counts the week's status rows; with none, only the two summary cards are replaced by
    // the message.
    if (stats.total == 0) {
        MessageCard(stringResource(R.string.fasting_stats_no_weekly_records))
    } else {
        StatCard(R.string.fasting_stats_weekly_performance, R.string.fasting_stats_weekly_performance_description, R.string.fasting_stats_weekly_performance_info, fastingTexts) {
            ValueRow(stringResource(R.string.fasting_stats_completed_fasting), LocalizationHelper.getStatsTimesString(context, stats.completed))
            ValueRow(stringResource(R.string.fasting_stats_achievement_rate), stringResource(R.string.fasting_stats_rate_format, stats.rate))
            ValueRow(stringResource(R.string.fasting_stats_fasting_time), LocalizationHelper.getFastingHoursString(context, stats.hours))
            // A current weight of zero or less is read as not set and its row is hidden.
            if (currentWeight > 0f) {
                ValueRow(stringResource(R.string.fasting_stats_current_weight), LocalizationHelper.formatWeight(context, currentWeight.toDouble()))
            }
        }
        StatCard(R.string.fasting_stats_daily_achievement, R.string.fasting_stats_daily_achievement_description, R.string.fasting_stats_daily_achievement_info, fastingTexts) {
            // Each day shows completed over total rows, e.g. 1/2; a day without rows shows the
            // no-record text instead.
            stats.daily.forEachIndexed { i, (done, total) ->
                ValueRow(
                    stringResource(dayNames[i]),
                    if (total == 0) stringResource(R.string.fasting_stats_no_records_today) else "$done/$total"
                )
            }
        }
    }
    StatCard(R.string.fasting_stats_weight_chart, R.string.fasting_stats_weight_chart_description, R.string.fasting_stats_weight_chart_info, fastingTexts) {
        // The chart card is shown even when total is 0, since weights come from memos rather than
        // status rows.
        WeightChart(week, stats)
    }
    StatCard(R.string.fasting_stats_weekly_evaluation, R.string.fasting_stats_weekly_evaluation_description, R.string.fasting_stats_weekly_evaluation_info, fastingTexts) {
        fastingEvaluation(context, stats).forEach { Line(it) }
    }
    StatCard(R.string.fasting_stats_weekly_memo, R.string.fasting_stats_weekly_memo_description, R.string.fasting_stats_weekly_memo_info, fastingTexts) {
        if (stats.memos.isEmpty()) Line(stringResource(R.string.fasting_stats_no_memo))
        stats.memos.forEach { Line(it.date + "  " + it.memo) }
    }
}

@Composable
private fun WeightChart(week: List<String>, stats: FastingWeek) {
    val context = LocalContext.current
    // These stay in kilograms; the legend's change is taken from them, while the chart gets
    // converted values.
    val recorded = stats.weights.filterNotNull()
    if (recorded.isEmpty()) {
        Line(stringResource(R.string.fasting_stats_no_weight_data))
        return
    }
    val unit = WeightUnitManager.getDefaultWeightUnit(context)
    fun shown(kg: Float) = WeightUnitManager.convertWeightForDisplay(kg.toDouble(), context).toFloat()
    // Days without a weight become 0, which the drawing code treats as no bar.
    val values = stats.weights.map { it?.let(::shown) ?: 0f }
    val targets = listOfNotNull(stats.targetWeight?.let(::shown))
    val all = values.filter { it > 0f } + targets
    // The axis reaches one unit past the extremes, floored and ceiled, never below 0: weights 71.4
    // and 72.8 give labels 70, 72 and 74.
    val bottom = floor(all.min() - 1f).coerceAtLeast(0f)
    val top = ceil(all.max() + 1f)
    val density = LocalDensity.current
    // Dp sizes become pixels with the current density before being handed to the draw object; each
    // date's last two characters become its day-of-month label.
    val draw = with(density) {
        FastingWeightChartDraw(
            barWidth = 20.dp.toPx(),
            spacing = 12.dp.toPx(),
            strokeWidth = 2.dp.toPx(),
            values = values,
            maxValue = top,
            labels = listOf(bottom, round((bottom + top) / 2), top),
            dates = week.map { it.takeLast(2).toFloat() },
            context = context,
            unit = unit,
            targetWeights = targets
        )
    }
    // FastingWeightChartDraw is a (DrawScope) -> Unit, so it serves directly as onDraw.
    Canvas(modifier = Modifier.fillMaxWidth().height(180.dp), onDraw = draw)
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = 8.dp)) {
        Legend(Color(0xFF2196F3), stringResource(R.string.fasting_stats_weight_change_legend))
        // A change needs at least two recorded days; it runs from the first to the last.
        if (recorded.size > 1) {
            Text(
                " " + LocalizationHelper.formatWeightChange(context, (recorded.last() - recorded.first()).toDouble()),
                fontSize = 12.sp, color = Color.Gray
            )
        }
        // The red entry appears only when an active goal has a positive target.
        if (targets.isNotEmpty()) {
            Spacer(Modifier.width(16.dp))
            Legend(Color.Red, stringResource(R.string.fasting_stats_target_weight_legend))
        }
    }
}

/**
 * Emits a coloured square and its label as two siblings into the caller's Row.
 */
@Composable
private fun Legend(color: Color, label: String) {
    Box(Modifier.size(10.dp).background(color, RoundedCornerShape(2.dp)))
    Text(" $label", fontSize = 12.sp, color = Color.DarkGray)
}

/**
 * White card with a title, an info button, a grey description and the caller's content; title and
 * info also fill its help dialog, while texts supplies the button description and confirm label.
 */
@Composable
private fun StatCard(title: Int, description: Int, info: Int, texts: SectionTexts, content: @Composable ColumnScope.() -> Unit) {
    // Each card has its own flag, so only the tapped card's dialog opens.
    var showInfo by remember { mutableStateOf(false) }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.9f))
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weight pushes the info button to the row's end.
                Text(stringResource(title), modifier = Modifier.weight(1f), fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color.Black)
                IconButton(onClick = { showInfo = true }, modifier = Modifier.size(32.dp)) {
                    Icon(Icons.Default.Info, contentDescription = stringResource(texts.infoButton), tint = Color(0xFF2196F3))
                }
            }
            Text(stringResource(description), fontSize = 12.sp, color = Color.Gray)
            Spacer(Modifier.height(8.dp))
            content()
        }
    }
    // The dialog is emitted after the Card, from the same composable.
    if (showInfo) InfoDialog(title, info, texts.confirm) { showInfo = false }
}

/**
 * Tapping outside and pressing confirm both call onDismiss, which the callers use to clear their
 * flag.
 */
@Composable
private fun InfoDialog(title: Int, text: Int, confirm: Int, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(title)) },
        text = { Text(stringResource(text)) },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(confirm)) } }
    )
}

/**
 * Same styling as StatCard, used in place of a section's data cards when there is nothing to show.
 */
@Composable
private fun MessageCard(text: String) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.9f))
    ) {
        Text(text, modifier = Modifier.padding(20.dp), fontSize = 16.sp, color = Color.Black)
    }
}

/**
 * The label takes the remaining width, so the bold value sits at the right edge.
 */
@Composable
private fun ValueRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(label, modifier = Modifier.weight(1f), fontSize = 14.sp, color = Color.DarkGray)
        Text(value, fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color.Black)
    }
}

/**
 * One plain line of card text, used for evaluation and memo entries.
 */
@Composable
private fun Line(text: String) {
    Text(text, modifier = Modifier.padding(vertical = 4.dp), fontSize = 14.sp, color = Color.Black)
}
