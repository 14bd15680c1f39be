/*
 * Lets the user plan weekly goals per exercise, split into time-based (hours) and repetition-based
 * (reps) exercises. The screen keeps all state in seven MutableState values and hands them, in a
 * fixed order, to goalPlanningList. That function casts them back and lays out the time card, the
 * repetition section and, after the matching one, the editor of the open exercise. Goals stay as
 * raw text per weekday until the complete button parses them with buildExerciseGoals and saves the
 * result through exerciseDataManager. New exercises come from AddExerciseDialog and open straight
 * into editing.
 */
package com.evvelia.puncmedi.screens.exercise

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.ExerciseDataManager
import com.evvelia.puncmedi.ExerciseGoal
import com.evvelia.puncmedi.ExerciseGoalType
import com.evvelia.puncmedi.ExerciseUnit
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.getLocalizedName
import com.evvelia.puncmedi.getLocalizedShortName

/**
 * Accent used for selected day circles, the highlight of the row being edited, completed check
 * icons, and the add and complete buttons.
 */
internal val ExerciseGreen = Color(0xFF4CAF50)

// 1.0 shows as "1", 1.5 as "1.5".
internal fun formatHours(hours: Float): String =
    if (hours % 1f == 0f) hours.toInt().toString() else hours.toString()

/**
 * Weekly goals per exercise: exercise name → weekday → goal text (hours or reps); a blank day is a
 * rest day and stores no goal.
 */
@Composable
fun ExerciseGoalPlanningScreen(
    currentGoals: List<ExerciseGoal>,
    exerciseDataManager: ExerciseDataManager,
    onNavigateToSummary: (ExerciseGoalType) -> Unit
) {
    // Maps exercise name to weekday to goal text as typed. A day present with "" is selected but
    // has no value yet; an absent day is a rest day.
    val timeBasedGoals = remember { mutableStateOf<Map<String, Map<DayOfWeek, String>>>(emptyMap()) }
    val repetitionBasedGoals = remember { mutableStateOf<Map<String, Map<DayOfWeek, String>>>(emptyMap()) }
    // Holds the name of the exercise whose editor is open, or null when none is. One name serves
    // both maps because the add dialog refuses a name found in either.
    val currentEditingExercise = remember { mutableStateOf<String?>(null) }
    val showAddExerciseDialog = remember { mutableStateOf(false) }
    // Holds the names marked complete, drawn as green check icons. The complete button needs every
    // exercise to be in these sets.
    val completedTimeBasedExercises = remember { mutableStateOf<Set<String>>(emptySet()) }
    val completedRepetitionBasedExercises = remember { mutableStateOf<Set<String>>(emptySet()) }
    // Holds the type last picked in the add dialog. It outlives the dialog and picks the summary
    // to open, which is TIME_BASED if no type was ever chosen.
    val selectedGoalType = remember { mutableStateOf<ExerciseGoalType?>(null) }

    // Existing goals come back pre-filled, each exercise counted as saved.
    LaunchedEffect(Unit) {
        // Uses the passed goals unless that list is empty; only then does it read stored goals.
        // With both empty, every map and set stays empty.
        val goals = currentGoals.ifEmpty { exerciseDataManager.loadExerciseGoals() }
        // Groups one goal type by exercise name, then maps each day to its target as text. Time
        // targets go through formatHours, so a stored 2.0 shows as "2"; reps use toString. If one
        // exercise has two goals for the same day, associate keeps the later one.
        fun group(type: ExerciseGoalType) = goals.filter { it.goalType == type }
            .groupBy { it.exerciseType }
            .mapValues { (_, list) ->
                list.associate { g ->
                    g.dayOfWeek to if (type == ExerciseGoalType.TIME_BASED) formatHours(g.targetHours) else g.targetReps.toString()
                }
            }
        timeBasedGoals.value = group(ExerciseGoalType.TIME_BASED)
        repetitionBasedGoals.value = group(ExerciseGoalType.REPETITION_BASED)
        // Every loaded exercise starts as completed, so unchanged goals can be finished right
        // away.
        completedTimeBasedExercises.value = timeBasedGoals.value.keys
        completedRepetitionBasedExercises.value = repetitionBasedGoals.value.keys
    }

    // True only when at least one exercise exists, every exercise in both maps is marked completed
    // and no editor is open. For example, adding "Run" puts it in a map but not in a completed
    // set, so the button stays off until it is marked.
    val isAllSettingsCompleted = (timeBasedGoals.value.keys + repetitionBasedGoals.value.keys).isNotEmpty() &&
        completedTimeBasedExercises.value.containsAll(timeBasedGoals.value.keys) &&
        completedRepetitionBasedExercises.value.containsAll(repetitionBasedGoals.value.keys) &&
        currentEditingExercise.value == null

    // The list takes the leftover height through weight, which keeps the complete button pinned
    // below it.
    Column(modifier = Modifier.fillMaxSize().padding(start = 16.dp, top = 16.dp, end = 16.dp)) {
        Text(
            text = stringResource(R.string.exercise_goal_setting_title),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            color = Color.White,
            modifier = Modifier.padding(bottom = 16.dp)
        )
        // ExerciseGoalPlanningList is itself a LazyListScope function, so it serves directly as
        // the content lambda; the seven states must stay in this order.
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            contentPadding = PaddingValues(bottom = 16.dp),
            content = ExerciseGoalPlanningList(
                timeBasedGoals, repetitionBasedGoals, currentEditingExercise, showAddExerciseDialog,
                completedTimeBasedExercises, completedRepetitionBasedExercises, selectedGoalType
            )
        )
        // Builds the time goals first, then the repetition goals, and passes the combined list to
        // saveExerciseGoals before navigating. Days whose text does not parse are left out.
        Button(
            onClick = {
                val goals = buildExerciseGoals(timeBasedGoals.value, ExerciseGoalType.TIME_BASED) +
                    buildExerciseGoals(repetitionBasedGoals.value, ExerciseGoalType.REPETITION_BASED)
                exerciseDataManager.saveExerciseGoals(goals)
                onNavigateToSummary(selectedGoalType.value ?: ExerciseGoalType.TIME_BASED)
            },
            enabled = isAllSettingsCompleted,
            colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = ExerciseGreen),
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).height(56.dp)
        ) {
            // The label depends on completion and on the open editor; the built label is invoked
            // with this RowScope.
            CompleteButtonLabel(isAllSettingsCompleted, currentEditingExercise)(this)
        }
    }

    if (showAddExerciseDialog.value) {
        // existingNames spans both kinds, so a new name clashes with any exercise. onAdd inserts
        // the name with no days and opens its editor. The name is not added to a completed set,
        // which keeps the complete button disabled until it is marked.
        AddExerciseDialog(
            selectedGoalType = selectedGoalType,
            existingNames = timeBasedGoals.value.keys + repetitionBasedGoals.value.keys,
            onDismiss = { showAddExerciseDialog.value = false },
            onAdd = { name, type ->
                val goals = if (type == ExerciseGoalType.TIME_BASED) timeBasedGoals else repetitionBasedGoals
                goals.value = goals.value + (name to emptyMap())
                currentEditingExercise.value = name
                showAddExerciseDialog.value = false
            }
        )
    }
}

// One goal per exercise and day with a parseable value; blank days are rest days.
internal fun buildExerciseGoals(goals: Map<String, Map<DayOfWeek, String>>, type: ExerciseGoalType): List<ExerciseGoal> =
    goals.flatMap { (name, days) ->
        days.entries.sortedBy { it.key }.mapNotNull { (day, text) ->
            if (type == ExerciseGoalType.TIME_BASED) {
                // Parses the trimmed text, so " 1.5 " becomes 1.5 hours, while "" or "abc" gives
                // null and that day is skipped. Within one exercise, days come out in DayOfWeek's
                // compare order.
                text.trim().toFloatOrNull()?.let {
                    ExerciseGoal(goalType = type, dayOfWeek = day, exerciseType = name, targetHours = it, unit = ExerciseUnit.TIME)
                }
            } else {
                // Reps must be whole numbers: "10" becomes 10, but "10.5" fails toIntOrNull and
                // the day is dropped.
                text.trim().toIntOrNull()?.let {
                    ExerciseGoal(goalType = type, dayOfWeek = day, exerciseType = name, targetReps = it, unit = ExerciseUnit.REPETITIONS)
                }
            }
        }
    }

/**
 * The planning list. States in order: time goals, repetition goals, exercise being edited,
 * add-dialog flag, saved time exercises, saved repetition exercises, selected goal type.
 */
@Suppress("UNCHECKED_CAST")
internal fun goalPlanningList(
    timeBasedGoalsState: MutableState<*>,
    repetitionBasedGoalsState: MutableState<*>,
    editingExerciseState: MutableState<*>,
    showAddDialogState: MutableState<*>,
    completedTimeState: MutableState<*>,
    completedRepetitionState: MutableState<*>,
    goalTypeState: MutableState<*>,
    scope: LazyListScope
) {
    // These casts are unchecked, so a state passed in the wrong slot fails only later, when its
    // value is used as the cast type.
    val timeBasedGoals = timeBasedGoalsState as MutableState<Map<String, Map<DayOfWeek, String>>>
    val repetitionBasedGoals = repetitionBasedGoalsState as MutableState<Map<String, Map<DayOfWeek, String>>>
    val currentEditingExercise = editingExerciseState as MutableState<String?>
    val showAddExerciseDialog = showAddDialogState as MutableState<Boolean>
    val completedTime = completedTimeState as MutableState<Set<String>>
    val completedRepetition = completedRepetitionState as MutableState<Set<String>>
    // Read once per call, so the card highlight and both editor checks below agree on the open
    // exercise.
    val editing = currentEditingExercise.value
    scope.item {
        ExerciseListCard(
            title = stringResource(R.string.exercise_time_goal_setting),
            countText = stringResource(R.string.exercise_time_goals_format, timeBasedGoals.value.size),
            emptyText = stringResource(R.string.exercise_no_time_goals),
            goals = timeBasedGoals.value,
            currentEditingExercise = editing,
            completed = completedTime.value,
            onExerciseSelected = { currentEditingExercise.value = it },
            onCloseEdit = { currentEditingExercise.value = null },
            onAddNewExercise = { showAddExerciseDialog.value = true }
        )
    }
    // The time editor appears right after the time card, and only when the open exercise is a key
    // of the time map.
    if (editing != null && editing in timeBasedGoals.value) {
        // TimeBasedGoalItem builds an item body, which is then invoked with this LazyItemScope.
        scope.item { TimeBasedGoalItem(editing, timeBasedGoals, currentEditingExercise, completedTime)(this) }
    }
    // The repetition section is always present and also gets the add-dialog flag, so an exercise
    // can be added from either section.
    scope.item { RepetitionGoalsItem(repetitionBasedGoals, showAddExerciseDialog, currentEditingExercise, completedRepetition)(this) }
    // Mirrors the time editor: shown after the repetition section only when the open name is a
    // repetition exercise.
    if (editing != null && editing in repetitionBasedGoals.value) {
        scope.item { RepetitionBasedGoalItem(editing, repetitionBasedGoals, currentEditingExercise, completedRepetition)(this) }
    }
}

/**
 * Fills ExerciseListCard with repetition texts, the repetition count format and the given
 * selection, close and add callbacks.
 */
@Composable
internal fun RepetitionBasedGoalsCard(
    repetitionBasedGoals: Map<String, Map<DayOfWeek, String>>,
    onRepetitionGoalChange: (Map<String, Map<DayOfWeek, String>>) -> Unit,
    onAddNewExercise: () -> Unit,
    onExerciseSelected: (String) -> Unit,
    currentEditingExercise: String?,
    onCloseEdit: () -> Unit,
    completedRepetitionBasedExercises: Set<String>,
    onExerciseCompleted: (String) -> Unit
) {
    ExerciseListCard(
        title = stringResource(R.string.exercise_repetition_goal_setting),
        countText = stringResource(R.string.exercise_repetition_goals_format, repetitionBasedGoals.size),
        emptyText = stringResource(R.string.exercise_no_repetition_goals),
        goals = repetitionBasedGoals,
        currentEditingExercise = currentEditingExercise,
        completed = completedRepetitionBasedExercises,
        onExerciseSelected = onExerciseSelected,
        onCloseEdit = onCloseEdit,
        onAddNewExercise = onAddNewExercise
    )
}

// The exercises of one kind: a row per exercise (tap to edit, tap again to close) and an add button.
@Composable
private fun ExerciseListCard(
    title: String,
    countText: String,
    emptyText: String,
    goals: Map<String, Map<DayOfWeek, String>>,
    currentEditingExercise: String?,
    completed: Set<String>,
    onExerciseSelected: (String) -> Unit,
    onCloseEdit: () -> Unit,
    onAddNewExercise: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.9f))
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(title, color = Color.Black, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(countText, color = Color.Gray, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp, bottom = 8.dp))
            // The empty text appears only when there are no exercises; the add button below always
            // appears.
            if (goals.isEmpty()) {
                Text(emptyText, color = Color.Gray, fontSize = 14.sp, modifier = Modifier.padding(vertical = 8.dp))
            }
            goals.forEach { (name, days) ->
                val isEditing = name == currentEditingExercise
                // The row being edited gets a translucent green background behind its inner
                // padding.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp)
                        .background(if (isEditing) ExerciseGreen.copy(alpha = 0.15f) else Color.Transparent, RoundedCornerShape(8.dp))
                        .clickable { if (isEditing) onCloseEdit() else onExerciseSelected(name) }
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Green when the name is in completed, light gray otherwise.
                    Icon(
                        imageVector = Icons.Default.CheckCircle,
                        contentDescription = null,
                        tint = if (name in completed) ExerciseGreen else Color.LightGray,
                        modifier = Modifier.size(20.dp)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(name, color = Color.Black, fontSize = 16.sp, modifier = Modifier.weight(1f))
                    // Counts only days with non-blank text: {MON: "1", TUE: ""} shows one day,
                    // since a selected but empty day is not counted.
                    val dayCount = days.values.count { it.isNotBlank() }
                    Text(pluralStringResource(R.plurals.exercise_days_count, dayCount, dayCount), color = Color.Gray, fontSize = 13.sp)
                }
            }
            OutlinedButton(onClick = onAddNewExercise, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(modifier = Modifier.width(6.dp))
                Text(stringResource(R.string.exercise_add_exercise))
            }
        }
    }
}

// The editor of one exercise: its weekday goals, then save and cancel.
@Composable
internal fun ExerciseGoalCard(
    exerciseType: String,
    dayGoals: Map<DayOfWeek, String>,
    goalType: ExerciseGoalType,
    onGoalChange: (Map<DayOfWeek, String>) -> Unit,
    onCancel: () -> Unit,
    onSave: () -> Unit,
    isCompleted: Boolean
) {
    // A tapped day opens a field; tapping it again removes the day (rest day).
    val onDaySelected: (DayOfWeek) -> Unit = { day ->
        onGoalChange(if (day in dayGoals) dayGoals - day else dayGoals + (day to ""))
    }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.9f))
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // Body and footer receive the same arguments in the same order. Because selectedDays
            // is the key set of dayGoals, a day is selected exactly while it has an entry.
            // goalType goes in as its ordinal and goalPlanningBody turns it back into the type.
            ExerciseGoalPlanningBody(
                dayGoals, onGoalChange, onSave, onDaySelected, exerciseType, onCancel, dayGoals.keys, {}, goalType.ordinal
            )()
            // GoalEditButton sits between the day fields and the cancel button and is invoked with
            // this ColumnScope; isCompleted is passed on to it.
            GoalEditButton(goalType, onSave, isCompleted, exerciseType)(this)
            ExerciseGoalPlanningFooter(
                dayGoals, onGoalChange, onSave, onDaySelected, exerciseType, onCancel, dayGoals.keys, {}, goalType.ordinal
            )()
        }
    }
}

/**
 * Draws the title, the weekday selector and one goal field per selected day. It keeps no state:
 * day taps go to onDaySelected, and text edits go through a listener built per field.
 */
@Composable
internal fun goalPlanningBody(
    goals: Map<DayOfWeek, String>,
    onGoalsChanged: (Map<DayOfWeek, String>) -> Unit,
    onSave: () -> Unit,
    onDaySelected: (DayOfWeek) -> Unit,
    title: String,
    onBack: () -> Unit,
    selectedDays: Set<DayOfWeek>,
    onExerciseSelected: (ExerciseGoalType) -> Unit,
    selectedIndex: Int
) {
    val context = LocalContext.current
    // selectedIndex must be a valid ExerciseGoalType ordinal, or this index throws.
    val goalType = ExerciseGoalType.values()[selectedIndex]
    Text(title, color = Color.Black, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    Text(
        stringResource(R.string.exercise_goal_day_goal_instruction),
        color = Color.Gray,
        fontSize = 13.sp,
        modifier = Modifier.padding(top = 4.dp, bottom = 12.dp)
    )
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        // Every weekday gets a 36dp circle, in DayOfWeek's declared order; in ExerciseGoalCard a
        // tap adds or removes that day.
        DayOfWeek.values().forEach { day ->
            val selected = day in selectedDays
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .background(if (selected) ExerciseGreen else Color(0xFFEEEEEE), CircleShape)
                    .clickable { onDaySelected(day) },
                contentAlignment = Alignment.Center
            ) {
                Text(day.getLocalizedShortName(context), color = if (selected) Color.White else Color.Black, fontSize = 13.sp)
            }
        }
    }
    Text(
        stringResource(R.string.exercise_daily_goal_instruction),
        color = Color.Gray,
        fontSize = 13.sp,
        modifier = Modifier.padding(top = 12.dp)
    )
    // One field per selected day, sorted whatever the tap order; a day missing from goals shows as
    // empty. Time goals get a decimal keyboard and placeholder, reps a number keyboard.
    selectedDays.sorted().forEach { day ->
        OutlinedTextField(
            value = goals[day] ?: "",
            onValueChange = DayGoalChangeListener(onGoalsChanged, goals, day),
            label = { Text(day.getLocalizedName(context)) },
            placeholder = {
                Text(stringResource(if (goalType == ExerciseGoalType.TIME_BASED) R.string.exercise_time_placeholder else R.string.exercise_reps_placeholder))
            },
            suffix = { Box(modifier = Modifier.width(40.dp)) { GoalTypeSuffix(goalType)() } },
            keyboardOptions = KeyboardOptions(
                keyboardType = if (goalType == ExerciseGoalType.TIME_BASED) KeyboardType.Decimal else KeyboardType.Number
            ),
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
        )
    }
    Spacer(modifier = Modifier.height(16.dp))
}

@Composable
internal fun goalPlanningFooter(
    goals: Map<DayOfWeek, String>,
    onGoalsChanged: (Map<DayOfWeek, String>) -> Unit,
    onSave: () -> Unit,
    onDaySelected: (DayOfWeek) -> Unit,
    title: String,
    onBack: () -> Unit,
    selectedDays: Set<DayOfWeek>,
    onExerciseSelected: (ExerciseGoalType) -> Unit,
    selectedIndex: Int
) {
    // Cancel calls onBack, which ExerciseGoalCard wires to its onCancel.
    TextButton(onClick = onBack, modifier = Modifier.fillMaxWidth()) {
        Text(stringResource(R.string.cancel), color = Color.Gray)
    }
}

/**
 * Asks for a goal type and a name. The dialog only reports them through onAdd and leaves adding
 * the exercise and closing itself to the caller.
 */
@Composable
private fun AddExerciseDialog(
    selectedGoalType: MutableState<ExerciseGoalType?>,
    existingNames: Set<String>,
    onDismiss: () -> Unit,
    onAdd: (String, ExerciseGoalType) -> Unit
) {
    // The typed name lasts only while the dialog is composed, so reopening it starts empty.
    val name = remember { mutableStateOf("") }
    // A full-width window is measured at one width; at the platform width the name field kept re-measuring.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Card(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            Column(modifier = Modifier.padding(20.dp)) {
                Text(stringResource(R.string.exercise_add_new_type), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(
                    stringResource(R.string.exercise_add_type_instruction),
                    color = Color.Gray,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(top = 4.dp, bottom = 12.dp)
                )
                Text(stringResource(R.string.exercise_goal_type_selection), fontWeight = FontWeight.Medium)
                // Each option pairs a goal type with its label and suggestion. Tapping the row or
                // the radio writes the screen's selectedGoalType directly, so the choice stays
                // after the dialog closes.
                listOf(
                    Triple(ExerciseGoalType.TIME_BASED, R.string.exercise_goal_time_based, R.string.exercise_add_time_suggestion),
                    Triple(ExerciseGoalType.REPETITION_BASED, R.string.exercise_goal_repetition_based, R.string.exercise_add_repetition_suggestion)
                ).forEach { (type, label, suggestion) ->
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable { selectedGoalType.value = type },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(selected = selectedGoalType.value == type, onClick = { selectedGoalType.value = type })
                        Column {
                            Text(stringResource(label), fontSize = 15.sp)
                            Text(stringResource(suggestion), color = Color.Gray, fontSize = 12.sp)
                        }
                    }
                }
                OutlinedTextField(
                    value = name.value,
                    onValueChange = { name.value = it },
                    label = { Text(stringResource(R.string.exercise_type_name_label)) },
                    placeholder = { ExerciseGoalExampleContent(selectedGoalType) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().padding(top = 12.dp)
                )
                // Recomputed on each recomposition, so the add button tracks the text. "  Run "
                // becomes "Run" and is refused if blank, if no type is chosen, or if either list
                // already has that exact, case-sensitive name.
                val trimmed = name.value.trim()
                val type = selectedGoalType.value
                Row(modifier = Modifier.fillMaxWidth().padding(top = 16.dp), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
                    // onAdd receives the trimmed name, not the raw field text.
                    Button(
                        onClick = { if (type != null) onAdd(trimmed, type) },
                        enabled = trimmed.isNotEmpty() && type != null && trimmed !in existingNames,
                        colors = ButtonDefaults.buttonColors(containerColor = ExerciseGreen)
                    ) {
                        Text(stringResource(R.string.exercise_add_button))
                    }
                }
            }
        }
    }
}
