/*
 * Shows a small, faded unit suffix centered across the full available width. The time or
 * repetition string resource is picked from the goal type on each composition.
 */
package com.evvelia.puncmedi.screens.exercise

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.ExerciseGoalType
import com.evvelia.puncmedi.R

// Centered unit suffix matching the goal type.
internal class GoalTypeSuffix(
    val goalType: ExerciseGoalType,
) {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The when has no else and covers both goal types, so a new ExerciseGoalType value
            // will not compile until it gets its own suffix string.
            val title = when (goalType) {
                ExerciseGoalType.TIME_BASED -> stringResource(R.string.exercise_time_suffix)
                ExerciseGoalType.REPETITION_BASED -> stringResource(R.string.exercise_reps_suffix)
            }
            // Gray at 60% alpha and 10 sp keep the suffix small and faded.
            Text(
                text = title,
                color = Color.Gray.copy(alpha = 0.6f),
                fontSize = 10.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
