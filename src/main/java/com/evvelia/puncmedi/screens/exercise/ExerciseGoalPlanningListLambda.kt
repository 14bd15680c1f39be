package com.evvelia.puncmedi.screens.exercise

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

// Forwards its captured states and the list scope to goalPlanningList.
class ExerciseGoalPlanningListLambda(
    val `$goalsState`: MutableState<*>,
    val `$selectedDayState`: MutableState<*>,
    val `$editingDayState`: MutableState<*>,
    val `$showPickerState`: MutableState<*>,
    val `$titleState`: MutableState<*>,
    val `$completedState`: MutableState<*>,
    val `$typeState`: MutableState<*>,
) : Function1<LazyListScope, Unit> {
    /**
     * The states are untyped MutableState<*>, so the compiler cannot catch a swap between them.
     * Their order must match goalPlanningList, with the scope last.
     */
    override fun invoke(p1: LazyListScope) {
        goalPlanningList(
            `$goalsState`,
            `$selectedDayState`,
            `$editingDayState`,
            `$showPickerState`,
            `$titleState`,
            `$completedState`,
            `$typeState`,
            p1
        )
    }
}
