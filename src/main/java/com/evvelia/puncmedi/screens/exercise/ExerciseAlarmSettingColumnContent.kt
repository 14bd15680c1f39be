/*
 * Lays out the exercise alarm time picker as one item of a full-width, horizontally centred
 * LazyColumn. The picker state, dialog flag, SharedPreferences and hour, minute and alarm
 * MutableStates are passed by reference to ExerciseAlarmTimePickerItem, so any change made through
 * them shows in the caller's state.
 */
package com.evvelia.puncmedi.screens.exercise

import android.content.SharedPreferences
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@OptIn(ExperimentalMaterial3Api::class)
class ExerciseAlarmSettingColumnContent(
    private val timePickerState: TimePickerState,
    private val showTimePickerDialog: MutableState<Boolean>,
    private val timePickerPreferences: SharedPreferences,
    private val selectedHour: MutableState<Int>,
    private val selectedMinute: MutableState<Int>,
    private val isAlarmSet: MutableState<Boolean>,
    private val lastSetHour: MutableState<Int>,
    private val lastSetMinute: MutableState<Int>,
) {
    /**
     * Because it is an operator extension on ColumnScope, it can only be called from inside a
     * Column, as content().
     */
    @Composable
    operator fun ColumnScope.invoke() {
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            item {
                // Inside item, this is the LazyItemScope, so invoke(this) hands the item scope to
                // the picker item as its receiver.
                ExerciseAlarmTimePickerItem(
                    timePickerState = timePickerState,
                    showTimePickerDialog = showTimePickerDialog,
                    timePickerPreferences = timePickerPreferences,
                    selectedHour = selectedHour,
                    selectedMinute = selectedMinute,
                    isAlarmSet = isAlarmSet,
                    lastSetHour = lastSetHour,
                    lastSetMinute = lastSetMinute
                ).invoke(this)
            }
        }
    }
}
