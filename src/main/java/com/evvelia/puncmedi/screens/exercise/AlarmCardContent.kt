/*
 * Shows the alarm state and the controls that change it, working only through MutableState holders
 * owned by the caller. Reading isAlarmSet, selectedHour and selectedMinute during composition
 * subscribes this composable to them, so any change from elsewhere redraws it. The set/change
 * button only raises showTimePickerDialog. Showing the dialog and writing the chosen time back is
 * left to whatever observes that flag. The delete button writes the states directly and then calls
 * onDelete.
 */
package com.evvelia.puncmedi.screens.exercise

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.R

@Composable
internal fun ColumnScope.AlarmCardContent(
    isAlarmSet: MutableState<Boolean>,
    selectedHour: MutableState<Int>,
    selectedMinute: MutableState<Int>,
    showTimePickerDialog: MutableState<Boolean>,
    onDelete: () -> Unit = {}
) {
    // This inner Column supplies the 20.dp padding and the horizontal centring for every child
    // below.
    Column(
        modifier = Modifier.padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = Icons.Default.Notifications,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = Color(0xFF4CAF50)
        )
        
        Spacer(modifier = Modifier.height(16.dp))
        
        Text(
            text = if (isAlarmSet.value) stringResource(R.string.exercise_alarm_set_time) else stringResource(R.string.exercise_alarm_not_set),
            color = Color(0xFF666666),
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        
        // %02d pads each part to two digits, so hour 9 and minute 5 show as 09:05. While no alarm
        // is set, the placeholder --:-- shows whatever the stored hour and minute are.
        Text(
            text = if (isAlarmSet.value) "%02d:%02d".format(selectedHour.value, selectedMinute.value) else "--:--",
            modifier = Modifier.padding(vertical = 8.dp),
            color = if (isAlarmSet.value) Color(0xFF4CAF50) else Color(0xFF999999),
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold
        )
        
        Spacer(modifier = Modifier.height(16.dp))
        
        // 時間設定ボタン
        OutlinedButton(
            onClick = { 
                showTimePickerDialog.value = true
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = Color(0xFF4CAF50)
            )
        ) {
            // Passes the same flag, so the button's icon and label switch together with the card
            // text above.
            AlarmButtonContent(isAlarmSet)
        }
        
        // The delete row is composed only while an alarm is set, so the unset state offers nothing
        // to delete.
        if (isAlarmSet.value) {
            Spacer(modifier = Modifier.height(8.dp))
            
            // Delete clears the flag and resets hour and minute to 0, so no stale time stays in
            // the shared state; onDelete lets a caller that holds the states itself clear them too.
            TextButton(
                onClick = {
                    isAlarmSet.value = false
                    selectedHour.value = 0
                    selectedMinute.value = 0
                    onDelete()
                }
            ) {
                Text(
                    text = stringResource(R.string.exercise_alarm_delete),
                    color = Color(0xFFF44336)
                )
            }
        }
    }
}
