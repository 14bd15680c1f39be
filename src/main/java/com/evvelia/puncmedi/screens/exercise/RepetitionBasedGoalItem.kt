/*
 * Renders the goal editor for one repetition-based exercise and routes its callbacks into state
 * holders owned by the caller. Edits replace that exercise's day goals. Cancel discards them and
 * closes the editor. Save marks the exercise completed and closes the editor, so the same holders
 * read elsewhere see each change.
 */
package com.evvelia.puncmedi.screens.exercise

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.ExerciseGoalType

/**
 * editingExercise is the key into both the goals map and the completed set.
 */
internal class RepetitionBasedGoalItem(
    private val editingExercise: String,
    private val repetitionBasedGoals: MutableState<Map<String, Map<DayOfWeek, String>>>,
    private val currentEditingExercise: MutableState<String?>,
    private val completedRepetitionBasedExercises: MutableState<Set<String>>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Each callback assigns a new map or set instead of changing one in place, because
        // MutableState notifies readers only on assignment. An exercise with no stored goals
        // starts from an empty day map.
        ExerciseGoalCard(
            exerciseType = editingExercise,
            dayGoals = repetitionBasedGoals.value[editingExercise] ?: emptyMap(),
            goalType = ExerciseGoalType.REPETITION_BASED,
            onGoalChange = { newDayGoals ->
                repetitionBasedGoals.value =
                    repetitionBasedGoals.value + (editingExercise to newDayGoals)
            },
            onCancel = {
                repetitionBasedGoals.value =
                    repetitionBasedGoals.value.toMutableMap().apply { remove(editingExercise) }
                currentEditingExercise.value = null
            },
            onSave = {
                completedRepetitionBasedExercises.value += editingExercise
                currentEditingExercise.value = null
            },
            isCompleted = editingExercise in completedRepetitionBasedExercises.value
        )
    }
}
