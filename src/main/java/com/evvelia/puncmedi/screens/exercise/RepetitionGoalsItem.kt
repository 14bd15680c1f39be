/*
 * Shows the card listing all repetition-based goals and connects it to state holders owned by the
 * caller. The card reads the current goals, the open exercise and the completed set. It writes
 * back a whole replacement goals map, a flag that opens the add-exercise dialog, the selected
 * exercise and newly completed exercises.
 */
package com.evvelia.puncmedi.screens.exercise

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.evvelia.puncmedi.DayOfWeek

internal class RepetitionGoalsItem(
    private val repetitionBasedGoals: MutableState<Map<String, Map<DayOfWeek, String>>>,
    private val showAddExerciseDialog: MutableState<Boolean>,
    private val currentEditingExercise: MutableState<String?>,
    private val completedRepetitionBasedExercises: MutableState<Set<String>>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Closing the editor here only clears the selection, so goals entered so far stay in the
        // map.
        RepetitionBasedGoalsCard(
            repetitionBasedGoals = repetitionBasedGoals.value,
            onRepetitionGoalChange = { repetitionBasedGoals.value = it },
            onAddNewExercise = { showAddExerciseDialog.value = true },
            onExerciseSelected = { exercise -> currentEditingExercise.value = exercise },
            currentEditingExercise = currentEditingExercise.value,
            onCloseEdit = {
                currentEditingExercise.value = null
            },
            completedRepetitionBasedExercises = completedRepetitionBasedExercises.value,
            onExerciseCompleted = { exerciseType ->
                completedRepetitionBasedExercises.value += exerciseType
            }
        )
    }
}
