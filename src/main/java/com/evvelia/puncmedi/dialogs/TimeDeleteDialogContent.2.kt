package com.evvelia.puncmedi.dialogs

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evvelia.puncmedi.AlarmTime
import com.evvelia.puncmedi.R

/**
 * On delete, the times callback receives the times that remain, while the alarm callback receives
 * the schedules that were selected.
 */
@Composable
internal fun TimeDeleteDialogContent(
    context: Context,
    medicineName: String,
    currentTimes: List<String>,
    currentAlarmSchedules: List<AlarmTime>,
    selectedTimes: MutableState<Set<String>>,
    selectedAlarmSchedules: MutableState<Set<AlarmTime>>,
    onDismiss: () -> Unit,
    onTimesDeleted: (List<String>) -> Unit,
    onAlarmSchedulesDeleted: ((List<AlarmTime>) -> Unit)?
) {
    Column(
        modifier = Modifier.padding(20.dp)
    ) {
        // Title
        Text(
            text = stringResource(R.string.medication_time_delete_title),
            style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.padding(bottom = 8.dp)
        )

        Text(
            text = stringResource(R.string.medication_time_delete_instruction, medicineName),
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(bottom = 16.dp)
        )

        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Rows are matched to the selection by string value, so duplicate time strings are
            // checked and removed together.
            items(currentTimes) { time ->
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
                        checked = time in selectedTimesOf(selectedTimes),
                        onCheckedChange = { onToggle() }
                    )
                    Text(text = time)
                }
            }

            // Alarm schedules follow the plain times in the same scrolling list, one item each.
            currentAlarmSchedules.forEach { alarmTime ->
                item {
                    val onToggle = TimeDeleteDialogAlarmToggle(alarmTime, selectedAlarmSchedules)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = onToggle),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Checkbox(
                            checked = alarmTime in selectedAlarmsOf(selectedAlarmSchedules),
                            onCheckedChange = { onToggle() }
                        )
                        Text(text = "${alarmTime.time} (${dayOfWeekText(context, alarmTime.daysOfWeek)})")
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(24.dp))

        // Read during composition, so the delete handler filters with the selection from the
        // latest recomposition.
        val currentTime = selectedTimesOf(selectedTimes)
        
        // Delete always runs three steps in order: pass the remaining times, pass the selected
        // schedules (skipped when that callback is null), then dismiss. With nothing selected it
        // still reports every time kept and an empty schedule list.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Cancel button
            OutlinedButton(
                onClick = onDismiss,
                modifier = Modifier.weight(1f)
            ) {
                Text(stringResource(R.string.cancel))
            }

            // Delete button
            Button(
                onClick = {
                    val newList = currentTimes.filter { time -> time !in currentTime }
                    onTimesDeleted(newList)

                    // Call onAlarmSchedulesDeleted callback to remove schedule from alarmSchedules
                    onAlarmSchedulesDeleted?.invoke(selectedAlarmSchedules.value.toList())

                    onDismiss()
                },
                modifier = Modifier.weight(1f)
            ) {
                // The count covers both lists. For example, two times plus one schedule shows a
                // count of 3.
                TimeDeleteDialogCountText(
                    context = context,
                    selectionCount = selectedTimesOf(selectedTimes).size +
                        selectedAlarmsOf(selectedAlarmSchedules).size
                )
            }
        }
    }
}
