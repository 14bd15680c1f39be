/*
 * Shows a faint, centered hint line whose example wording is chosen from string resources by the
 * currently selected exercise goal type.
 */
package com.evvelia.puncmedi.screens.exercise

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.evvelia.puncmedi.ExerciseGoalType
import com.evvelia.puncmedi.R

/**
 * 目标描述的示例内容，按所选目标类型显示
 */
@Composable
internal fun ExerciseGoalExampleContent(
    selectedGoalType: MutableState<ExerciseGoalType?>
) {
    // The full-width box lets the centered text sit in the middle of the parent rather than
    // hugging the left edge.
    androidx.compose.foundation.layout.Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // 显示轻微的示例文本
        val exampleText = when (selectedGoalType.value) {
            // Reading the state's value here makes the hint recompose when the selection changes;
            // null or any other type falls to the general example.
            ExerciseGoalType.TIME_BASED -> stringResource(R.string.exercise_time_example)
            ExerciseGoalType.REPETITION_BASED -> stringResource(R.string.exercise_repetition_example)
            else -> stringResource(R.string.exercise_general_example)
        }

        // Gray at 60% alpha and 10sp keep the example visually secondary.
        Text(
            text = exampleText,
            color = Color.Gray.copy(alpha = 0.6f),
            fontSize = 10.sp,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center
        )
    }
}
