/*
 * Opens the time-picker dialog for one day by copying that day's stored fasting type, hour and
 * minute into the shared Compose states the dialog reads, then raising the dialog flag.
 */
package com.evvelia.puncmedi.screens.fasting

import androidx.compose.runtime.MutableState
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.FastingType

internal class EditDaySettingAction constructor(
    private val day: DayOfWeek,
    private val currentSetting: Pair<FastingType, Pair<Int, Int>>,
    private val currentEditingDay: MutableState<DayOfWeek?>,
    private val selectedFastingType: MutableState<FastingType?>,
    private val timePickerHour: MutableState<Int>,
    private val timePickerMinute: MutableState<Int>,
    private val showTimePickerDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        currentEditingDay.value = day
        selectedFastingType.value = currentSetting.first
        timePickerHour.value = currentSetting.second.first
        timePickerMinute.value = currentSetting.second.second
        showTimePickerDialog.value = true
    }
}
