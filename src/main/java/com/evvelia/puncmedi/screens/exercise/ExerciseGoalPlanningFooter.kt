package com.evvelia.puncmedi.screens.exercise

import androidx.compose.runtime.Composable
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.ExerciseGoalType

// Forwards its values to goalPlanningFooter.
class ExerciseGoalPlanningFooter(
    val goals: Map<DayOfWeek, String>,
    val onGoalsChanged: (Map<DayOfWeek, String>) -> Unit,
    val onSave: () -> Unit,
    val onDaySelected: (DayOfWeek) -> Unit,
    val title: String,
    val onBack: () -> Unit,
    val selectedDays: Set<DayOfWeek>,
    val onExerciseSelected: (ExerciseGoalType) -> Unit,
    val selectedIndex: Int,
) {
    /**
     * Values pass in constructor order. onSave and onBack share a type,
     * so swapping them would still compile.
     */
    @Composable
    operator fun invoke() {
        goalPlanningFooter(
            goals,
            onGoalsChanged,
            onSave,
            onDaySelected,
            title,
            onBack,
            selectedDays,
            onExerciseSelected,
            selectedIndex
        )
    }
}
