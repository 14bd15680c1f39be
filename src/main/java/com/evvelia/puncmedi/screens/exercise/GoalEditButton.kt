/*
 * Draws a full-width rounded button whose click always calls onEditComplete, whatever the state.
 * isCompleted only switches the icon and the format string, and each string is filled with
 * exerciseType. The container color comes from the goal type, with white content. A 12 dp spacer
 * follows the button, so anything placed after it in the column is pushed down.
 */
package com.evvelia.puncmedi.screens.exercise

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.ExerciseGoalType
import com.evvelia.puncmedi.R

// Full-width button that completes or re-opens editing of the goals, colored by goal type.
internal class GoalEditButton(
    val goalType: ExerciseGoalType,
    val onEditComplete: () -> Unit,
    val isCompleted: Boolean,
    val exerciseType: String,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        val modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp))
        // The when has no else and covers both goal types, so adding a value to ExerciseGoalType
        // stops compilation until it gets a color here.
        val buttonColor = when (goalType) {
            ExerciseGoalType.TIME_BASED -> Color(0xFF2196F3)
            ExerciseGoalType.REPETITION_BASED -> ExerciseGreen
        }
        val colors = ButtonDefaults.buttonColors(
            containerColor = buttonColor,
            contentColor = Color.White
        )
        // This uses the same 8 dp radius as the clip on the modifier, so the clipped area and the
        // button outline match.
        val shape = RoundedCornerShape(8.dp)
        Button(
            onClick = onEditComplete,
            modifier = modifier,
            shape = shape,
            colors = colors
        ) {
            // When isCompleted is true the Edit icon shows, otherwise Check. The content
            // description is null, so only the text label next to it describes the button.
            Icon(
                imageVector = if (isCompleted) Icons.Default.Edit else Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Each format resource gets exerciseType as its one argument. For example, when
            // isCompleted is true the edit-complete format is used with that exercise type.
            val label = if (isCompleted) {
                stringResource(R.string.exercise_edit_complete_format, exerciseType)
            } else {
                stringResource(R.string.exercise_setting_complete_format, exerciseType)
            }
            Text(
                text = label,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        }
        // This 12 dp gap sits outside the Button, below it in the caller's column.
        Spacer(modifier = Modifier.height(12.dp))
    }
}
