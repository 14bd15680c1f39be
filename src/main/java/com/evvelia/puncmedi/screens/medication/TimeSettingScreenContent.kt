/*
 * Lays out the time setting screen as a full-width LazyColumn that holds a single item, and passes
 * all of its state unchanged to TimeSettingItemContent. The caller holds the shared MutableState
 * values, such as the selected row, the chosen weekdays, the dialog flag and the last set hour and
 * minute, so changes made inside the panel are visible outside it.
 */
package com.evvelia.puncmedi.screens.medication

import android.content.SharedPreferences
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * The opt-in is required because TimePickerState is an experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class TimeSettingScreenContent(private val medicineItems: MutableList<com.evvelia.puncmedi.MedicineItem>, private val timePickerState: TimePickerState, private val selectedItemIndex: MutableState<Int?>, private val context: android.content.Context, private val selectedDaysOfWeek: MutableState<Set<Int>>, private val showTimePickerDialog: MutableState<Boolean>, private val sharedPreferences: SharedPreferences, private val dataManager: com.evvelia.puncmedi.MedicineDataManager, private val lastSetHour: MutableState<Int?>, private val lastSetMinute: MutableState<Int?>) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Wrapping the panel in a LazyColumn lets it scroll when it is taller than the space it
        // has.
        LazyColumn(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // 单个列表项承载整个时间设置面板
                    item {
                        // The argument order must match the TimeSettingItemContent constructor,
                        // because several parameters share a type.
                        TimeSettingItemContent(medicineItems, timePickerState, selectedItemIndex, context, selectedDaysOfWeek, showTimePickerDialog, sharedPreferences, dataManager, lastSetHour, lastSetMinute).content(this)
                    }
                }
    }
}
