/*
 * Draws the 24-hour picker dialog body that edits one day's fasting start time, using Compose
 * states that EditDaySettingAction fills before it raises showTimePickerDialog. The picker starts
 * from timePickerHour and timePickerMinute. Cancel hides the dialog and clears the editing day and
 * type, leaving the saved times unchanged. Confirm writes the chosen time into daySettings for the
 * editing day, copies it to lastSetHour and lastSetMinute, and stores it in SharedPreferences. It
 * then clears the same state that cancel clears. Confirm needs currentEditingDay and
 * selectedFastingType to be non-null when it is pressed.
 */
package com.evvelia.puncmedi.screens.fasting

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.rememberTimePickerState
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
import androidx.core.content.edit
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.FastingType
import com.evvelia.puncmedi.R

/**
 * The Material 3 TimePicker API is experimental, so the class must opt in to use
 * rememberTimePickerState and TimePicker.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class FastingGoalTimeItem constructor(
    private val timePickerHour: MutableState<Int>,
    private val timePickerMinute: MutableState<Int>,
    private val showTimePickerDialog: MutableState<Boolean>,
    private val currentEditingDay: MutableState<DayOfWeek?>,
    private val selectedFastingType: MutableState<FastingType?>,
    private val timePickerPreferences: SharedPreferences,
    private val daySettings: MutableState<Map<DayOfWeek, Pair<FastingType, Pair<Int, Int>>>>,
    private val lastSetHour: MutableState<Int>,
    private val lastSetMinute: MutableState<Int>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.fasting_start_time_picker_title),
                modifier = Modifier.padding(bottom = 8.dp),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )

            Text(
                text = stringResource(R.string.time_format_24hour),
                modifier = Modifier.padding(bottom = 16.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )

            // The picker state is remembered, so the initial hour and minute are read only when
            // the state is first created. While the picker stays in composition, later writes to
            // timePickerHour or timePickerMinute do not move it. The picker's own hour and minute
            // are read back only on confirm.
            val timePickerState = rememberTimePickerState(
                initialHour = timePickerHour.value,
                initialMinute = timePickerMinute.value,
                is24Hour = true,
            )

            // The dial and the container are transparent so the dialog surface shows through. Only
            // the selected parts take primary or primaryContainer colors.
            TimePicker(
                state = timePickerState,
                modifier = Modifier.padding(bottom = 16.dp),
                colors = TimePickerDefaults.colors(
                    clockDialColor = Color.Transparent,
                    clockDialSelectedContentColor = MaterialTheme.colorScheme.onPrimary,
                    clockDialUnselectedContentColor = MaterialTheme.colorScheme.onSurface,
                    selectorColor = MaterialTheme.colorScheme.primary,
                    containerColor = Color.Transparent,
                    periodSelectorBorderColor = MaterialTheme.colorScheme.outline,
                    periodSelectorSelectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
                    periodSelectorUnselectedContainerColor = Color.Transparent,
                    periodSelectorSelectedContentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    periodSelectorUnselectedContentColor = MaterialTheme.colorScheme.onSurface,
                    timeSelectorSelectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
                    timeSelectorUnselectedContainerColor = Color.Transparent,
                    timeSelectorSelectedContentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    timeSelectorUnselectedContentColor = MaterialTheme.colorScheme.onSurface,
                ),
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                // Nulling the editing day and type here keeps a stale day from being reused by a
                // later confirm.
                TextButton(
                    onClick = {
                        // 取消时不更改保存的时间
                        showTimePickerDialog.value = false
                        currentEditingDay.value = null
                        selectedFastingType.value = null
                    },
                    content = { Text(stringResource(R.string.cancel)) },
                )

                Spacer(modifier = Modifier.width(16.dp))

                // The !! calls throw if confirm runs while the day or type is null. Map.plus
                // returns a new map in which this day's entry is added or replaced. For example,
                // confirming 18:45 stores day -> (type, (18, 45)) and leaves the other days
                // unchanged. Assigning a new map, instead of changing the old one, is what makes
                // the state change visible to readers.
                Button(
                    onClick = {
                        // 设置选中的时间到对应的天
                        val editingDay = currentEditingDay.value!!
                        val currentFastingTypeForDay = selectedFastingType.value!!

                        daySettings.value = daySettings.value.plus(Pair(editingDay, Pair(currentFastingTypeForDay, Pair(timePickerState.hour,
                            timePickerState.minute))))

                        // 保存最近设置的时间
                        lastSetHour.value = timePickerState.hour
                        lastSetMinute.value = timePickerState.minute

                        timePickerPreferences.edit {
                            // Every day shares this one pair of keys, so each confirm overwrites
                            // the time saved by the previous one, whichever day that was.
                            putInt("last_fasting_hour", timePickerState.hour)
                            // Both puts run inside one edit block and are committed together when
                            // the block ends.
                            putInt("last_fasting_minute", timePickerState.minute)
                        }

                        showTimePickerDialog.value = false
                        currentEditingDay.value = null
                        selectedFastingType.value = null
                    },
                    content = { Text(stringResource(R.string.confirm)) },
                )
            }
        }
    }
}
