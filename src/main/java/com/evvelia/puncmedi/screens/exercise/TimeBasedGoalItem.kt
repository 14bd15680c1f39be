/*
 * Renders the goal editor for one time-based exercise, following the repetition-based item but
 * using the time-based goals map and completed set.
 */
package com.evvelia.puncmedi.screens.exercise

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.ExerciseGoalType

/**
 * editingExercise keys both the goals map and the completed set, and every other field is a holder
 * shared with the caller.
 */
internal class TimeBasedGoalItem(
    private val editingExercise: String,
    private val timeBasedGoals: MutableState<Map<String, Map<DayOfWeek, String>>>,
    private val currentEditingExercise: MutableState<String?>,
    private val completedTimeBasedExercises: MutableState<Set<String>>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Cancel removes this exercise's goals. Save keeps them and adds the name to a Set, so
        // saving twice leaves a single entry. Both then clear the open exercise.
        ExerciseGoalCard(
            exerciseType = editingExercise,
            dayGoals = timeBasedGoals.value[editingExercise] ?: emptyMap(),
            goalType = ExerciseGoalType.TIME_BASED,
            onGoalChange = { newDayGoals ->
                timeBasedGoals.value = timeBasedGoals.value + (editingExercise to newDayGoals)
            },
            onCancel = {
                timeBasedGoals.value =
                    timeBasedGoals.value.toMutableMap().apply { remove(editingExercise) }
                currentEditingExercise.value = null
            },
            onSave = {
                completedTimeBasedExercises.value = completedTimeBasedExercises.value + editingExercise
                currentEditingExercise.value = null
            },
            isCompleted = editingExercise in completedTimeBasedExercises.value
        )
    }
}
