package com.evvelia.puncmedi.screens.exercise

import com.evvelia.puncmedi.DayOfWeek

// Stores the entered value as the goal of one day and reports the updated map.
internal class DayGoalChangeListener(
    val onGoalsChanged: (Map<DayOfWeek, String>) -> Unit,
    val dayGoals: Map<DayOfWeek, String>,
    val day: DayOfWeek,
) : (String) -> Unit {
    /**
     * Adding the pair returns a new map, replacing any existing goal for this day. The value is
     * stored even if empty.
     */
    override fun invoke(value: String) {
        onGoalsChanged(
            dayGoals + (day to value)
        )
    }
}
