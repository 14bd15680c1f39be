/*
 * Lets the user record what was done for each of today's exercise goals, plus a daily memo, and
 * saves them through ExerciseDataManager. ExerciseTodayCheckScreen keeps today's active goals for
 * the current weekday. It loads any records and memo already saved for today's date into two state
 * holders and lays out per-goal items and the memo in a list. The Save button turns each goal's
 * typed text into an ExerciseRecord with exerciseRecordFor, stores it, then stores the memo.
 * ExerciseGoalRecordCard is a per-goal input card that edits one field of a RecordInput and
 * reports the copy to its caller.
 */
package com.evvelia.puncmedi.screens.exercise

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.ExerciseDataManager
import com.evvelia.puncmedi.ExerciseGoal
import com.evvelia.puncmedi.ExerciseGoalType
import com.evvelia.puncmedi.ExerciseRecord
import com.evvelia.puncmedi.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// Achievement of one goal: actual / target, 0 when the goal has no target; above 1 when exceeded.
internal fun exerciseRecordFor(goal: ExerciseGoal, input: RecordInput, date: String): ExerciseRecord {
    // Text is trimmed and parsed, and blank or unparsable text counts as 0, e.g. " 1.5 " becomes
    // 1.5 and "abc" becomes 0; both fields are stored whatever the goal type.
    val hours = input.actualHours.trim().toFloatOrNull() ?: 0f
    val reps = input.actualReps.trim().toIntOrNull() ?: 0
    // Only the field that matches the goal type drives the rate: a 2.0-hour goal with 1.5 entered
    // gives 0.75, and a 20-rep goal with 30 entered gives 1.5. A zero or negative target also
    // gives 0.
    val rate = if (goal.goalType == ExerciseGoalType.TIME_BASED) {
        if (goal.targetHours > 0f) hours / goal.targetHours else 0f
    } else {
        if (goal.targetReps > 0) reps.toFloat() / goal.targetReps else 0f
    }
    return ExerciseRecord(date = date, goalId = goal.id, actualHours = hours, actualReps = reps, achievementRate = rate)
}

// Today's goals (by weekday) with an input per goal and a memo; save stores a record per goal.
@Composable
fun ExerciseTodayCheckScreen(
    exerciseGoals: List<ExerciseGoal>,
    exerciseDataManager: ExerciseDataManager,
    onBack: () -> Unit,
    onNavigateToStatistics: () -> Unit,
    onReplanExercise: () -> Unit
) {
    val context = LocalContext.current
    // Maps goal id to the text typed for that goal; the save handler reads it by goal.id and falls
    // back to RecordInput() for a goal absent from the map.
    val todayRecords = remember { mutableStateOf<Map<String, RecordInput>>(emptyMap()) }
    val notes = remember { mutableStateOf("") }
    // remember fixes the date key at first composition; it keys the loaded records, the loaded
    // memo and everything saved, and it stays that date while this composition lives.
    val today = remember { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()) }
    val todayDisplay = remember {
        // Only the display text depends on language: a Korean locale gets a pattern with Korean
        // month and day markers, and any other locale gets an abbreviated month name.
        val format = if (Locale.getDefault().language == "ko") "MM월 dd일 (E)" else "MMM dd (E)"
        SimpleDateFormat(format, Locale.getDefault()).format(Date())
    }
    val todayDayOfWeek = remember {
        // Calendar numbers weekdays its own way, so each is mapped to the app's DayOfWeek; the
        // else branch takes the one value left, Saturday.
        when (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> DayOfWeek.SUNDAY
            Calendar.MONDAY -> DayOfWeek.MONDAY
            Calendar.TUESDAY -> DayOfWeek.TUESDAY
            Calendar.WEDNESDAY -> DayOfWeek.WEDNESDAY
            Calendar.THURSDAY -> DayOfWeek.THURSDAY
            Calendar.FRIDAY -> DayOfWeek.FRIDAY
            else -> DayOfWeek.SATURDAY
        }
    }
    // Unlike the summary screen, goals with isActive false are dropped here. todayGoals decides
    // both the list content and whether Save is shown.
    val todayGoals = exerciseGoals.filter { it.dayOfWeek == todayDayOfWeek && it.isActive }
    val timeGoals: List<Any?> = todayGoals.filter { it.goalType == ExerciseGoalType.TIME_BASED }
    val repetitionGoals = todayGoals.filter { it.goalType == ExerciseGoalType.REPETITION_BASED }

    // Saved values and memo of today come back.
    LaunchedEffect(Unit) {
        todayRecords.value = exerciseDataManager.getRecordsForDate(today).associate {
            it.goalId to RecordInput(formatHours(it.actualHours), it.actualReps.toString())
        }
        notes.value = exerciseDataManager.getMemoForDate(today)
    }

    Column(modifier = Modifier.fillMaxSize().padding(start = 16.dp, top = 16.dp, end = 16.dp)) {
        Box(modifier = Modifier.fillMaxWidth()) {
            IconButton(
                onClick = onBack,
                modifier = Modifier.align(Alignment.CenterStart).background(Color.White.copy(alpha = 0.2f), RoundedCornerShape(12.dp))
            ) {
                Icon(Icons.Default.ArrowBack, contentDescription = null, tint = Color.White)
            }
            Text(
                stringResource(R.string.exercise_record_title),
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.9f))
        ) {
            Row(modifier = Modifier.padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.DateRange, contentDescription = null, tint = Color(0xFF4CAF50), modifier = Modifier.size(24.dp))
                Spacer(modifier = Modifier.width(12.dp))
                Column {
                    Text(stringResource(R.string.exercise_today), color = Color.Gray, fontSize = 13.sp)
                    Text(todayDisplay, color = Color.Black, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // There are two empty cases: with no goals at all the no-goals text shows, and with goals
        // but none today the no-schedule text shows. Both offer planning through onReplanExercise.
        if (todayGoals.isEmpty()) {
            // weight(1f, fill = false) lets the card be shorter than the space left; the Spacer
            // below takes the rest, so the button row stays at the bottom.
            Card(
                modifier = Modifier.fillMaxWidth().weight(1f, fill = false),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.9f))
            ) {
                Column(modifier = Modifier.fillMaxWidth().padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        stringResource(if (exerciseGoals.isEmpty()) R.string.exercise_no_goals_set else R.string.exercise_no_schedule),
                        color = Color.Black,
                        fontSize = 16.sp
                    )
                    Button(
                        onClick = onReplanExercise,
                        modifier = Modifier.padding(top = 16.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF4CAF50))
                    ) {
                        Text(stringResource(R.string.exercise_goal_planning))
                    }
                }
            }
            Spacer(modifier = Modifier.weight(1f))
        } else {
            // The list takes the remaining height and adds items in a fixed order: one per
            // time-based goal, one per repetition-based goal, then a last item given the notes
            // state.
            LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                items(timeGoals.size, contentType = ItemContentTypeFunction(NullItemContentType.INSTANCE, timeGoals)) {
                    ExerciseGoalItemContent(timeGoals, todayRecords)(this, it)
                }
                items(repetitionGoals.size, contentType = ItemContentTypeFunction(DefaultItemContentType, repetitionGoals)) {
                    ExerciseGoalItem(repetitionGoals, todayRecords)(this, it)
                }
                item { NotesCardContent(notes)(this) }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Save appears only when today has goals; the statistics button then shares the row
            // equally, and otherwise it fills the row alone.
            if (todayGoals.isNotEmpty()) {
                // One record is stored per goal of today, including goals left blank, which are
                // saved with 0 values and a 0 rate. The memo is saved after them, and the toast
                // shows once both calls return.
                Button(
                    onClick = {
                        todayGoals.forEach { goal ->
                            exerciseDataManager.addExerciseRecord(exerciseRecordFor(goal, todayRecords.value[goal.id] ?: RecordInput(), today))
                        }
                        exerciseDataManager.saveDailyMemo(today, notes.value)
                        Toast.makeText(context, context.getString(R.string.exercise_record_saved), Toast.LENGTH_SHORT).show()
                    },
                    modifier = Modifier.weight(1f).height(56.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color(0xFF4CAF50))
                ) {
                    Text(stringResource(R.string.exercise_save_record), fontWeight = FontWeight.Bold)
                }
            }
            OutlinedButton(
                onClick = onNavigateToStatistics,
                modifier = Modifier.weight(1f).height(56.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White)
            ) {
                Text(stringResource(R.string.exercise_weekly_stats), fontWeight = FontWeight.Bold)
            }
        }
    }
}

// One goal of today: its target and the field for what was done.
@Composable
internal fun ExerciseGoalRecordCard(
    exerciseGoal: ExerciseGoal,
    recordInput: RecordInput,
    onRecordChange: (RecordInput) -> Unit
) {
    // isTime decides, in every part of the card, which of the two goal fields is shown and edited;
    // any goal that is not time-based is handled as repetitions.
    val isTime = exerciseGoal.goalType == ExerciseGoalType.TIME_BASED
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.9f))
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(exerciseGoal.exerciseType, color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                Text(
                    if (isTime) stringResource(R.string.exercise_goal_time_format, formatHours(exerciseGoal.targetHours))
                    else stringResource(R.string.exercise_goal_reps_format, exerciseGoal.targetReps),
                    color = Color(0xFF4CAF50),
                    fontSize = 14.sp
                )
            }
            // Each change copies recordInput with only the matching field replaced, so the other
            // field keeps its value. The card holds no state and shows only what the caller passes
            // back.
            OutlinedTextField(
                value = if (isTime) recordInput.actualHours else recordInput.actualReps,
                onValueChange = { onRecordChange(if (isTime) recordInput.copy(actualHours = it) else recordInput.copy(actualReps = it)) },
                label = { Text(stringResource(if (isTime) R.string.exercise_actual_time_label else R.string.exercise_actual_reps_label)) },
                suffix = { Text(stringResource(if (isTime) R.string.exercise_time_suffix else R.string.exercise_reps_suffix)) },
                keyboardOptions = KeyboardOptions(keyboardType = if (isTime) KeyboardType.Decimal else KeyboardType.Number),
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
            )
        }
    }
}
