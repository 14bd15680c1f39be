/*
 * Writes a time goal's record into the shared map under the goal's id, adding a new entry or
 * replacing the existing one.
 */
package com.evvelia.puncmedi.screens.exercise

import androidx.compose.runtime.MutableState
import com.evvelia.puncmedi.ExerciseGoal

internal class TimeGoalRecordSaver(
    private val goal: ExerciseGoal,
    private val todayRecords: MutableState<Map<String, RecordInput>>
) : Function1<RecordInput, Unit> {
    override fun invoke(recordInput: RecordInput) {
        val currentRecords = todayRecords.value
        // The read-only map is copied with the new pair, and assigning it to the state notifies
        // any readers.
        todayRecords.value = currentRecords + (goal.id to recordInput)
    }
}
