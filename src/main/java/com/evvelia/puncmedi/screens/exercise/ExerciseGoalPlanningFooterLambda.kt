package com.evvelia.puncmedi.screens.exercise

import androidx.compose.runtime.Composer
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.ExerciseGoalType

// Forwards its captured values and the composer arguments to goalPlanningFooter.
class ExerciseGoalPlanningFooterLambda(
    val `$goals`: Map<DayOfWeek, String>,
    val `$onGoalsChanged`: (Map<DayOfWeek, String>) -> Unit,
    val `$onSave`: () -> Unit,
    val `$onDaySelected`: (DayOfWeek) -> Unit,
    val `$title`: String,
    val `$onBack`: () -> Unit,
    val `$selectedDays`: Set<DayOfWeek>,
    val `$onExerciseSelected`: (ExerciseGoalType) -> Unit,
    val `$selectedIndex`: Int,
) : Function2<Composer, Int, Any?> {
    /**
     * Captured values pass in constructor order, then p1 and p2. onSave and onBack share a type,
     * so swapping them would still compile.
     */
    override fun invoke(p1: Composer, p2: Int): Any? {
        return goalPlanningFooter(
            `$goals`,
            `$onGoalsChanged`,
            `$onSave`,
            `$onDaySelected`,
            `$title`,
            `$onBack`,
            `$selectedDays`,
            `$onExerciseSelected`,
            `$selectedIndex`,
            p1,
            p2
        )
    }
}
