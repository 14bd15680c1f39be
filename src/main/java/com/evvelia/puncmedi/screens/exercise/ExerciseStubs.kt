package com.evvelia.puncmedi.screens.exercise

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.ExerciseDataManager
import com.evvelia.puncmedi.ExerciseGoal
import com.evvelia.puncmedi.ExerciseGoalType

@Composable
fun ExerciseInitialScreen(onStartSetup: () -> Unit, onEditExercise: () -> Unit) { Text("exercise_initial") }

@Composable
fun ExerciseGoalPlanningScreen(currentGoals: List<ExerciseGoal>, exerciseDataManager: ExerciseDataManager, onNavigateToSummary: (ExerciseGoalType) -> Unit) { Text("exercise_goal_planning") }

internal fun goalPlanningList(goalsState: MutableState<*>, selectedDayState: MutableState<*>, editingDayState: MutableState<*>, showPickerState: MutableState<*>, titleState: MutableState<*>, completedState: MutableState<*>, typeState: MutableState<*>, scope: LazyListScope) {}

@Composable
internal fun goalPlanningBody(goals: Map<DayOfWeek, String>, onGoalsChanged: (Map<DayOfWeek, String>) -> Unit, onSave: () -> Unit, onDaySelected: (DayOfWeek) -> Unit, title: String, onBack: () -> Unit, selectedDays: Set<DayOfWeek>, onExerciseSelected: (ExerciseGoalType) -> Unit, selectedIndex: Int) {}

@Composable
internal fun goalPlanningFooter(goals: Map<DayOfWeek, String>, onGoalsChanged: (Map<DayOfWeek, String>) -> Unit, onSave: () -> Unit, onDaySelected: (DayOfWeek) -> Unit, title: String, onBack: () -> Unit, selectedDays: Set<DayOfWeek>, onExerciseSelected: (ExerciseGoalType) -> Unit, selectedIndex: Int) {}

@Composable
internal fun ExerciseGoalCard(exerciseType: String, dayGoals: Map<DayOfWeek, String>, goalType: ExerciseGoalType, onGoalChange: (Map<DayOfWeek, String>) -> Unit, onCancel: () -> Unit, onSave: () -> Unit, isCompleted: Boolean) {}

@Composable
internal fun RepetitionBasedGoalsCard(repetitionBasedGoals: Map<String, Map<DayOfWeek, String>>, onRepetitionGoalChange: (Map<String, Map<DayOfWeek, String>>) -> Unit, onAddNewExercise: () -> Unit, onExerciseSelected: (String) -> Unit, currentEditingExercise: String?, onCloseEdit: () -> Unit, completedRepetitionBasedExercises: Set<String>, onExerciseCompleted: (String) -> Unit) {}

@Composable
fun ExerciseGoalSummaryScreen(currentGoals: List<ExerciseGoal>, exerciseDataManager: ExerciseDataManager, onEditGoal: () -> Unit, onNavigateToAlarm: () -> Unit) { Text("exercise_goal_summary") }

@Composable
fun ExerciseTodayCheckScreen(exerciseGoals: List<ExerciseGoal>, exerciseDataManager: ExerciseDataManager, onBack: () -> Unit, onNavigateToStatistics: () -> Unit, onReplanExercise: () -> Unit) { Text("exercise_today_check") }

internal fun readTodayRecords(state: MutableState<Map<String, RecordInput>>): Map<String, RecordInput> = state.value
internal fun writeTodayRecords(state: MutableState<Map<String, RecordInput>>, value: Map<String, RecordInput>) { state.value = value }
internal fun readNotes(state: MutableState<String>): String = state.value

@Composable
internal fun ExerciseGoalRecordCard(exerciseGoal: ExerciseGoal, recordInput: RecordInput, onRecordChange: (RecordInput) -> Unit) {}

@Composable
fun ExerCompletionScreen(alarmTime: String, isAlarmActive: Boolean, onDismiss: () -> Unit) { Text("exercise_set_completion") }
