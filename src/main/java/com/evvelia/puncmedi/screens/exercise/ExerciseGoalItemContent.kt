/*
 * Renders the exercise goal at a list index as a record card, using today's stored record for that
 * goal or an empty RecordInput when none exists; the item must be an ExerciseGoal or the cast
 * fails.
 */
package com.evvelia.puncmedi.screens.exercise

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.evvelia.puncmedi.ExerciseGoal

// 按下标渲染运动目标的今日记录卡片，记录变化时写回今日记录。
class ExerciseGoalItemContent(
    private val items: List<Any?>,
    private val todayRecords: MutableState<Map<String, RecordInput>>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val goal = items[index] as ExerciseGoal
        val todayRecordsMap = todayRecords.value
        val existingRecord = todayRecordsMap[goal.id]
        val safeRecord = existingRecord ?: RecordInput()
        // Keyed on the goal, so the same saver survives recomposition and is rebuilt only when a
        // different goal fills this slot.
        val saver = remember(goal) { TimeGoalRecordSaver(goal, todayRecords) }
        ExerciseGoalRecordCard(goal, safeRecord, saver)
    }
}
