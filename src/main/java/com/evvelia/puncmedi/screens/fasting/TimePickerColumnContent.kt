/*
 * Shows a full-width LazyColumn that holds exactly one item, the FastingGoalTimeItem content. The
 * constructor's states and SharedPreferences go first to buildItems and then into
 * FastingGoalTimeItem in the same order. As a result, that item works on the same state objects as
 * whoever created this class: picker hour and minute, dialog flag, editing day, fasting type, day
 * settings and last-set time.
 */
package com.evvelia.puncmedi.screens.fasting

import android.content.SharedPreferences
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.FastingType

internal class TimePickerColumnContent(
    private val timePickerHour: MutableState<Int>,
    private val timePickerMinute: MutableState<Int>,
    private val showTimePickerDialog: MutableState<Boolean>,
    private val currentEditingDay: MutableState<DayOfWeek?>,
    private val selectedFastingType: MutableState<FastingType?>,
    private val preferences: SharedPreferences,
    private val daySettings: MutableState<Map<DayOfWeek, Pair<FastingType, Pair<Int, Int>>>>,
    private val lastSetHour: MutableState<Int>,
    private val lastSetMinute: MutableState<Int>
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            content = buildItems(
                timePickerHour,
                timePickerMinute,
                showTimePickerDialog,
                currentEditingDay,
                selectedFastingType,
                preferences,
                daySettings,
                lastSetHour,
                lastSetMinute
            )
        )
    }

    /**
     * This returns the LazyListScope builder instead of running it, and LazyColumn runs it when it
     * lays out its items. The parameters shadow the same-named fields and receive exactly those
     * fields from invoke.
     */
    private fun buildItems(
        timePickerHour: MutableState<Int>,
        timePickerMinute: MutableState<Int>,
        showTimePickerDialog: MutableState<Boolean>,
        currentEditingDay: MutableState<DayOfWeek?>,
        selectedFastingType: MutableState<FastingType?>,
        preferences: SharedPreferences,
        daySettings: MutableState<Map<DayOfWeek, Pair<FastingType, Pair<Int, Int>>>>,
        lastSetHour: MutableState<Int>,
        lastSetMinute: MutableState<Int>
    ): LazyListScope.() -> Unit = {
        item {
            // The time item is created and immediately invoked with the LazyItemScope receiver
            // that item provides.
            FastingGoalTimeItem(
                timePickerHour,
                timePickerMinute,
                showTimePickerDialog,
                currentEditingDay,
                selectedFastingType,
                preferences,
                daySettings,
                lastSetHour,
                lastSetMinute
            )(this)
        }
    }
}
