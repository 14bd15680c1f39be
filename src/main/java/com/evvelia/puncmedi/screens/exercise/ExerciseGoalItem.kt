/*
 * Draws one exercise goal row of a lazy list: it looks up the goal by index, reads today's input
 * for it from the shared map state, and hands both, with a saver, to the record card.
 */
package com.evvelia.puncmedi.screens.exercise

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.evvelia.puncmedi.ExerciseGoal

class ExerciseGoalItem(
    private val items: List<ExerciseGoal>,
    private val todayRecordsState: MutableState<Map<String, RecordInput>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or List.get throws.
        val exerciseGoal = items[index]
        // A goal with no entry in the map gets an empty RecordInput.
        val recordInput = todayRecordsState.value[exerciseGoal.id] ?: RecordInput()
        // The change handler is kept across recompositions until the goal changes
        val onRecordChange = remember(exerciseGoal) {
            RepetitionGoalRecordSaver(exerciseGoal, todayRecordsState)
        }
        ExerciseGoalRecordCard(
            exerciseGoal = exerciseGoal,
            recordInput = recordInput,
            onRecordChange = onRecordChange
        )
    }
}
