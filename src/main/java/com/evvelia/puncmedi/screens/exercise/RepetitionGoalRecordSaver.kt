/*
 * Saves one goal's record by replacing the shared map with a copy in which the goal's id maps to
 * the new input.
 */
package com.evvelia.puncmedi.screens.exercise

import androidx.compose.runtime.MutableState
import com.evvelia.puncmedi.ExerciseGoal

internal class RepetitionGoalRecordSaver(
    private val goal: ExerciseGoal,
    private val todayRecords: MutableState<Map<String, RecordInput>>
) : Function1<RecordInput, Unit> {
    override fun invoke(recordInput: RecordInput) {
        val currentRecords = todayRecords.value
        // An existing entry for this id is overwritten. Assigning a new map is what makes Compose
        // observe the change.
        todayRecords.value = currentRecords + (goal.id to recordInput)
    }
}
