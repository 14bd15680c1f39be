/*
 * Lays out a card with a title, a 24-hour format hint, a Material TimePicker, and cancel and
 * confirm buttons. Confirming copies the picker's hour and minute into the selected and last-set
 * states shared with the screen, marks the alarm as on, writes the time to preferences and closes
 * the dialog. Cancelling only closes the dialog and leaves every state and stored value untouched.
 * The picker state is passed in from outside, so whatever time it initially shows is set there.
 */
package com.evvelia.puncmedi.screens.exercise

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.edit
import com.evvelia.puncmedi.R

/** 시간 선택 카드: TimePicker와 저장/취소 버튼을 배치한다. */
@OptIn(ExperimentalMaterial3Api::class)
internal class ExerciseAlarmTimePickerItem(
    private val timePickerState: TimePickerState,
    private val showTimePickerDialog: MutableState<Boolean>,
    private val timePickerPreferences: SharedPreferences,
    private val selectedHour: MutableState<Int>,
    private val selectedMinute: MutableState<Int>,
    private val isAlarmSet: MutableState<Boolean>,
    private val lastSetHour: MutableState<Int>,
    private val lastSetMinute: MutableState<Int>,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        Column(
            modifier = Modifier.padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                stringResource(R.string.exercise_alarm_time_setting_title),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 4.dp)
            )
            Text(
                stringResource(R.string.time_format_24hour),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 4.dp)
            )
            // The picker edits timePickerState directly, and nothing is copied out of it until the
            // confirm button runs saveTimePick.
            TimePicker(timePickerState)
            Spacer(modifier = Modifier.height(24.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Cancel hides the dialog without reverting timePickerState, so any edits made in
                // the picker stay in that state object.
                TextButton(onClick = { showTimePickerDialog.value = false }) { Text("취소") }
                Button(onClick = { saveTimePick() }) { Text("알람 시간 설정") }
            }
        }
    }

    /**
     * The picker's hour is 0-23 whatever its display mode. For example, picking 18:30 sets both
     * the selected pair and the last-set pair to 18 and 30.
     */
    private fun saveTimePick() {
        selectedHour.value = timePickerState.hour
        selectedMinute.value = timePickerState.minute
        // Confirming a time always switches the alarm on, even if it was off before.
        isAlarmSet.value = true
        // Here the last-set states receive the same values as the selected ones and match what is
        // written to preferences below.
        lastSetHour.value = timePickerState.hour
        lastSetMinute.value = timePickerState.minute
        // Both keys go into one edit block, so the hour and minute are applied together. The
        // enabled flag is not written here.
        timePickerPreferences.edit {
            putInt("last_exercise_hour", timePickerState.hour).putInt("last_exercise_minute", timePickerState.minute)
        }
        // Closing the dialog comes last, after every state and preference write has been made.
        showTimePickerDialog.value = false
    }
}
