/*
 * Builds the body of a dialog for deleting a medicine's reminder times, showing either alarm
 * schedules or plain time strings as selectable rows. The caller owns both selection sets and
 * passes them in, so the row composables and the Delete button read the same state. On Delete, the
 * function filters the selected entries out of the matching list and hands the remaining list to
 * the corresponding callback. An empty-state message replaces the list when there is nothing to
 * delete.
 */
package com.evvelia.puncmedi.dialogs

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.AlarmTime
import com.evvelia.puncmedi.R

/**
 * A null onAlarmSchedulesDeleted switches the dialog to plain-time mode even when schedules exist.
 * Both callbacks receive the entries that stay, not the ones removed.
 */
@Composable
internal fun ColumnScope.TimeDeleteDialogContent(
    context: Context,
    medicineName: String,
    currentAlarmSchedules: List<AlarmTime>,
    currentTimes: List<String>,
    onAlarmSchedulesDeleted: ((List<AlarmTime>) -> Unit)?,
    onTimesDeleted: (List<String>) -> Unit,
    onDismiss: () -> Unit,
    selectedAlarmSchedules: MutableState<Set<AlarmTime>>,
    selectedTimes: MutableState<Set<String>>
) {
    Column(
        modifier = Modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.medication_time_delete_title, medicineName),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(bottom = 16.dp)
        )

        // Only when both lists are empty is the message shown instead of rows; the button row
        // below is still composed either way.
        if (currentTimes.isEmpty() && currentAlarmSchedules.isEmpty()) {
            Text(
                text = stringResource(R.string.medication_time_delete_empty),
                fontSize = 14.sp,
                color = Color.Gray,
                modifier = Modifier.padding(vertical = 16.dp)
            )
        } else {
            Text(
                text = stringResource(R.string.medication_time_delete_instruction),
                fontSize = 14.sp,
                color = Color.Gray,
                modifier = Modifier.padding(bottom = 12.dp)
            )

            // The height cap of 250.dp keeps a long list scrolling inside the dialog instead of
            // pushing the buttons off screen.
            LazyColumn(
                modifier = Modifier.heightIn(max = 250.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Alarm rows need both a non-empty list and a callback, the same test the Delete
                // button uses to choose its branch.
                if (currentAlarmSchedules.isNotEmpty() && onAlarmSchedulesDeleted != null) {
                    items(currentAlarmSchedules.size) { index ->
                        TimeDeleteAlarmItem(currentAlarmSchedules[index], selectedAlarmSchedules, context)
                    }
                }
                // Plain times are only listed when there are no alarm schedules, or no callback to
                // delete them, so the list shown is the one the Delete button acts on
                if (currentAlarmSchedules.isEmpty() || onAlarmSchedulesDeleted == null) {
                    items(currentTimes.size) { index ->
                        TimeDeleteTimeItem(currentTimes[index], selectedTimes)
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(24.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Cancel only calls onDismiss, and the selection sets are left as they are here.
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
            // Enablement and the count look at both sets together, so 2 selected times plus 1
            // selected schedule gives a count of 3.
            val isDeleteEnabled = selectedTimes.value.isNotEmpty() || selectedAlarmSchedules.value.isNotEmpty()
            val deleteCount = selectedTimes.value.size + selectedAlarmSchedules.value.size

            Button(
                onClick = {
                    if (currentAlarmSchedules.isNotEmpty() && onAlarmSchedulesDeleted != null) {
                        // filterNot keeps the original order. For example, schedules [A, B, C]
                        // with B selected pass [A, C] to the callback.
                        val updatedSchedules = currentAlarmSchedules.filterNot {
                            selectedAlarmSchedules.value.contains(it)
                        }
                        onAlarmSchedulesDeleted(updatedSchedules)
                    } else {
                        // This branch runs when schedules are empty or have no callback, which
                        // matches when the plain-time rows are listed.
                        val updatedTimes = currentTimes.filterNot { selectedTimes.value.contains(it) }
                        onTimesDeleted(updatedTimes)
                    }
                },
                enabled = isDeleteEnabled,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFD32F2F),
                    disabledContainerColor = Color.Gray
                )
            ) {
                // The button label is built from the combined selection count computed above.
                TimeDeleteDialogCountText(context, deleteCount)
            }
        }
    }
}
