/*
 * Renders the icon and label inside the alarm time button, choosing both from the shared
 * isAlarmSet flag: an edit icon with the change-time text once a time is set, an add icon with the
 * set-time text before that. AlarmCardContent calls it from an OutlinedButton, whose RowScope
 * content matches this receiver.
 */
package com.evvelia.puncmedi.screens.exercise

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.R

@Composable
internal fun RowScope.AlarmButtonContent(isAlarmSet: MutableState<Boolean>) {
    // contentDescription is null, so accessibility services skip the icon and the Text beside it
    // carries the meaning.
    Icon(
        imageVector = if (isAlarmSet.value) Icons.Default.Edit else Icons.Default.Add,
        contentDescription = null,
        modifier = Modifier.size(20.dp)
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = if (isAlarmSet.value) stringResource(R.string.exercise_alarm_change_time) else stringResource(R.string.exercise_alarm_set_time_button),
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium
    )
}
