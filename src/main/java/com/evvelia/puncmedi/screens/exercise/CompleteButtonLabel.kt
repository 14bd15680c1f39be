/*
 * Picks the bold text for a completion button from two inputs: whether an exercise is currently
 * open for editing, and whether all settings are complete.
 */
package com.evvelia.puncmedi.screens.exercise

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.R

internal class CompleteButtonLabel(
    private val isAllSettingsCompleted: Boolean,
    private val currentEditingExercise: MutableState<String?>
) {
    @Composable
    operator fun invoke(buttonScope: RowScope) {
        Text(
            text = when {
                // An open exercise takes priority over the settings check. Font size depends only
                // on isAllSettingsCompleted, so with an exercise open and settings done the goals
                // prompt shows at 18sp.
                currentEditingExercise.value != null -> stringResource(R.string.exercise_complete_all_goals)
                isAllSettingsCompleted -> stringResource(R.string.exercise_save_and_next)
                else -> stringResource(R.string.exercise_complete_all_settings)
            },
            fontSize = if (isAllSettingsCompleted) 18.sp else 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
