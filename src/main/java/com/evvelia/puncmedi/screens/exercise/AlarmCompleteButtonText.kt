/*
 * Picks the label for a completion button from the isAlarmSet flag: exercise_alarm_set_complete
 * when a time is set, exercise_alarm_continue_without otherwise. Its RowScope receiver fits a
 * button's content slot.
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

@Composable
internal fun RowScope.AlarmCompleteButtonText(isAlarmSet: MutableState<Boolean>) {
    Text(
        text = if (isAlarmSet.value) stringResource(R.string.exercise_alarm_set_complete) else stringResource(R.string.exercise_alarm_continue_without),
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}
