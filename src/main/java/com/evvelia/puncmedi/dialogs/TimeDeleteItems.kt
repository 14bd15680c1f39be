/*
 * Builds rows for a deletion dialog's two selection lists: one keyed by plain time strings, one by
 * AlarmTime values. Each row turns the caller's MutableState set into one click handler and reads
 * that same set to draw its checkbox. The selection therefore lives with the caller, not in these
 * rows.
 */
package com.evvelia.puncmedi.dialogs

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.evvelia.puncmedi.AlarmTime

/**
 * Membership is string equality, so two entries with the same time text share one checked state.
 */
@Composable
internal fun TimeDeleteTimeItem(time: String, selectedTimes: MutableState<Set<String>>) {
    val onToggle = TimeDeleteDialogTimeToggle(time, selectedTimes)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onToggle),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox and the row share one toggle, so tapping either flips the
        // selection once.
        Checkbox(
            checked = time in selectedTimes.value,
            onCheckedChange = { onToggle() }
        )
        Text(text = time)
    }
}

@Composable
internal fun TimeDeleteAlarmItem(
    alarmTime: AlarmTime,
    selectedAlarmSchedules: MutableState<Set<AlarmTime>>,
    context: Context
) {
    val onToggle = TimeDeleteDialogAlarmToggle(alarmTime, selectedAlarmSchedules)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onToggle),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // As in the time row, the checkbox and the row call the same handler.
        Checkbox(
            checked = alarmTime in selectedAlarmSchedules.value,
            onCheckedChange = { onToggle() }
        )
        // The label is the time followed, in parentheses, by dayOfWeekText's rendering of
        // daysOfWeek; context is taken only for that call.
        Text(text = "${alarmTime.time} (${dayOfWeekText(context, alarmTime.daysOfWeek)})")
    }
}
