/*
 * Shows the saved weekly exercise goals as a read-only table, with two buttons that hand control
 * back through onEditGoal and onNavigateToAlarm. ExerciseGoalSummaryScreen splits the goal list
 * into time-based and repetition-based groups. For each non-empty group it writes a heading with
 * CategoryTitle, then one TableRow per exercise under a single weekday header row. Every row has
 * one cell per DayOfWeek value in the same order, and TableRow's fixed widths keep those columns
 * aligned across the header and both groups.
 */
package com.evvelia.puncmedi.screens.exercise

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.ExerciseDataManager
import com.evvelia.puncmedi.ExerciseGoal
import com.evvelia.puncmedi.ExerciseGoalType
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.getLocalizedShortName

// The saved weekly goals as a table per exercise: each day's target or rest day.
@Composable
fun ExerciseGoalSummaryScreen(
    currentGoals: List<ExerciseGoal>,
    exerciseDataManager: ExerciseDataManager,
    onEditGoal: () -> Unit,
    onNavigateToAlarm: () -> Unit
) {
    val context = LocalContext.current
    // Goals are split by type only, and isActive is not checked, so inactive goals are listed too;
    // a goal whose type is neither of these two shows in no section.
    val timeGoals = currentGoals.filter { it.goalType == ExerciseGoalType.TIME_BASED }
    val repetitionGoals = currentGoals.filter { it.goalType == ExerciseGoalType.REPETITION_BASED }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Text(
            stringResource(R.string.exercise_goal_summary_title),
            color = Color.White,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(bottom = 16.dp)
        )
        // weight(1f) gives the card all the height left after the title and the button row, so the
        // buttons stay at the bottom while the card's content scrolls inside it.
        Card(
            modifier = Modifier.fillMaxWidth().weight(1f),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.9f))
        ) {
            Column(modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
                Text(stringResource(R.string.exercise_schedule_title), color = Color.Black, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // The empty message depends on the whole list, so any non-empty list shows the
                // table, even when only one of the two groups has rows.
                if (currentGoals.isEmpty()) {
                    Text(stringResource(R.string.exercise_no_goals_set), color = Color.Gray, modifier = Modifier.padding(vertical = 16.dp))
                } else {
                    Text(stringResource(R.string.exercise_table_scroll_guide), color = Color.Gray, fontSize = 12.sp, modifier = Modifier.padding(vertical = 8.dp))
                    // One horizontal scroll wraps the header and every row together, so they move
                    // sideways as a unit and the day columns stay aligned under the header.
                    Column(modifier = Modifier.horizontalScroll(rememberScrollState())) {
                        // The header's first cell is a label and the rest are localized short
                        // weekday names in DayOfWeek.values() order, the same order each data row
                        // uses.
                        TableRow(stringResource(R.string.exercise_table_header), DayOfWeek.values().map { it.getLocalizedShortName(context) }, header = true)
                        if (timeGoals.isNotEmpty()) {
                            // The plural form follows the number of distinct exercise names, but
                            // the hours are summed over every goal: two goals of one exercise plus
                            // one of another give 2 types, and 1.5 + 1.0 + 0.5 gives 3.0 for
                            // formatHours.
                            val types = timeGoals.map { it.exerciseType }.distinct().size
                            CategoryTitle(
                                stringResource(R.string.exercise_time_category),
                                pluralStringResource(R.plurals.exercise_time_types_count, types, types, formatHours(timeGoals.sumOf { it.targetHours.toDouble() }.toFloat()))
                            )
                            // groupBy keeps first-appearance order, so exercises appear in the
                            // order of their first goal in currentGoals, one row each, labelled
                            // with exerciseType.
                            timeGoals.groupBy { it.exerciseType }.forEach { (name, goals) ->
                                TableRow(name, DayOfWeek.values().map { day ->
                                    goals.find { it.dayOfWeek == day }?.let { stringResource(R.string.exercise_table_time_format, formatHours(it.targetHours)) }
                                        ?: stringResource(R.string.exercise_rest_day)
                                })
                            }
                        }
                        if (repetitionGoals.isNotEmpty()) {
                            // The second count value is the integer total of targetReps over all
                            // repetition goals, e.g. 10 + 20 + 15 = 45.
                            val types = repetitionGoals.map { it.exerciseType }.distinct().size
                            CategoryTitle(
                                stringResource(R.string.exercise_repetition_category),
                                pluralStringResource(R.plurals.exercise_repetition_types_count, types, types, repetitionGoals.sumOf { it.targetReps })
                            )
                            repetitionGoals.groupBy { it.exerciseType }.forEach { (name, goals) ->
                                TableRow(name, DayOfWeek.values().map { day ->
                                    goals.find { it.dayOfWeek == day }?.let { stringResource(R.string.exercise_table_reps_format, it.targetReps) }
                                        ?: stringResource(R.string.exercise_rest_day)
                                })
                            }
                        }
                    }
                }
            }
        }
        Row(modifier = Modifier.fillMaxWidth().padding(top = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(
                onClick = onEditGoal,
                modifier = Modifier.weight(1f).height(56.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White)
            ) {
                Text(stringResource(R.string.exercise_goal_edit), fontWeight = FontWeight.Bold)
            }
            Button(
                onClick = onNavigateToAlarm,
                modifier = Modifier.weight(1f).height(56.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color(0xFF4CAF50))
            ) {
                Text(stringResource(R.string.exercise_set_alarm), fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Emits its two Text lines straight into the caller's Column, so they stack there with no
 * container of their own.
 */
@Composable
private fun CategoryTitle(title: String, count: String) {
    Text(title, color = Color(0xFF4CAF50), fontSize = 15.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 12.dp))
    Text(count, color = Color.Gray, fontSize = 12.sp, modifier = Modifier.padding(bottom = 4.dp))
}

/**
 * Fixed widths, 96dp for the name and 56dp per cell, are what keep rows aligned under the header;
 * header only makes the cells bold, since the name is bold in every row.
 */
@Composable
private fun TableRow(name: String, cells: List<String>, header: Boolean = false) {
    val weight = if (header) FontWeight.Bold else FontWeight.Normal
    Row(modifier = Modifier.padding(vertical = 6.dp)) {
        Text(name, color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.width(96.dp))
        cells.forEach {
            Text(it, color = Color.DarkGray, fontSize = 13.sp, fontWeight = weight, textAlign = TextAlign.Center, modifier = Modifier.width(56.dp))
        }
    }
}
