/*
 * Holds seven MutableState values and, when invoked with a LazyListScope, passes all of them in
 * constructor order, followed by that scope, to goalPlanningList.
 */
package com.evvelia.puncmedi.screens.exercise

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

// Forwards its states and the list scope to goalPlanningList.
class ExerciseGoalPlanningList(
    val timeBasedGoalsState: MutableState<*>,
    val repetitionBasedGoalsState: MutableState<*>,
    val editingExerciseState: MutableState<*>,
    val showAddDialogState: MutableState<*>,
    val completedTimeState: MutableState<*>,
    val completedRepetitionState: MutableState<*>,
    val goalTypeState: MutableState<*>,
) : Function1<LazyListScope, Unit> {
    /**
     * Implementing Function1 lets an instance stand wherever a LazyListScope receiver lambda is
     * expected, such as list content.
     */
    override fun invoke(scope: LazyListScope) {
        // The scope goes last, after the seven states.
        goalPlanningList(
            timeBasedGoalsState,
            repetitionBasedGoalsState,
            editingExerciseState,
            showAddDialogState,
            completedTimeState,
            completedRepetitionState,
            goalTypeState,
            scope
        )
    }
}
