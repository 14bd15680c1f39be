/*
 * Renders the body of a dialog that adds an alarm time to one chosen medicine item. It shows the
 * item's name, a 24-hour time picker, a summary of the chosen days, a day selector, and cancel and
 * confirm buttons. The caller owns every piece of state, passed in as MutableState holders and a
 * shared mutable list, and this class only reads and writes them. selectedItemIndex must be
 * non-null while the dialog is shown. Both buttons close the dialog, clear the index and reset the
 * days to all seven. Confirm also appends a schedule, merges the time into the item's times,
 * writes the item back to the list and dataManager, and saves the picked hour and minute to
 * SharedPreferences.
 */
package com.evvelia.puncmedi.screens.medication

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.MedicineItem
import com.evvelia.puncmedi.R

/**
 * The opt-in is needed because TimePicker and TimePickerState are experimental Material3 APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class TimeSettingItemContent(
    private val medicineItems: MutableList<MedicineItem>,
    private val timePickerState: TimePickerState,
    private val selectedItemIndex: MutableState<Int?>,
    private val context: Context,
    private val selectedDaysOfWeek: MutableState<Set<Int>>,
    private val showTimePickerDialog: MutableState<Boolean>,
    private val sharedPreferences: SharedPreferences,
    private val dataManager: com.evvelia.puncmedi.MedicineDataManager,
    private val lastSetHour: MutableState<Int?>,
    private val lastSetMinute: MutableState<Int?>
) {

    /**
     * Reads selectedItemIndex with !!, so composing this while the index is null throws; the
     * caller must set the index before showing the dialog.
     */
    @Composable
    fun content(scope: LazyItemScope) {
        Column(
            modifier = Modifier.padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // 선택된 약 이름 표시
            val currentItem = medicineItems[selectedItemIndex.value!!]
            Text(
                text = stringResource(R.string.time_setting_dialog_title, currentItem.name),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 4.dp)
            )

            // 24시간 형식 안내
            Text(
                text = stringResource(R.string.time_format_24hour),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 4.dp)
            )

            TimePicker(
                state = timePickerState
            )

            Spacer(modifier = Modifier.height(4.dp))

            // 요일 선택
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.time_setting_day_selection),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )

                // 선택된 요일 표시 (로케일에 따라 동적으로 생성)
                if (selectedDaysOfWeek.value.isNotEmpty()) {
                    // 현재 로케일 확인
                    val currentLocale = context.resources.configuration.locales[0]
                    // Only the language code "ko" gets the Monday-first order; every other locale
                    // lists Sunday first. Day keys are always 1 for Monday through 7 for Sunday,
                    // whatever the display order.
                    val isKorean = currentLocale.language == "ko"

                    // 로케일에 따른 요일 순서와 라벨 설정
                    val dayLabels = if (isKorean) {
                        // 한국: 월화수목금토일 (월요일 시작)
                        listOf(
                            Pair(1, stringResource(R.string.day_short_monday)),    // 월
                            Pair(2, stringResource(R.string.day_short_tuesday)),   // 화
                            Pair(3, stringResource(R.string.day_short_wednesday)), // 수
                            Pair(4, stringResource(R.string.day_short_thursday)),  // 목
                            Pair(5, stringResource(R.string.day_short_friday)),    // 금
                            Pair(6, stringResource(R.string.day_short_saturday)),  // 토
                            Pair(7, stringResource(R.string.day_short_sunday))     // 일
                        )
                    } else {
                        // 영어권 등: 일월화수목금토 (일요일 시작)
                        listOf(
                            Pair(7, stringResource(R.string.day_short_sunday)),    // 일
                            Pair(1, stringResource(R.string.day_short_monday)),    // 월
                            Pair(2, stringResource(R.string.day_short_tuesday)),   // 화
                            Pair(3, stringResource(R.string.day_short_wednesday)), // 수
                            Pair(4, stringResource(R.string.day_short_thursday)),  // 목
                            Pair(5, stringResource(R.string.day_short_friday)),    // 금
                            Pair(6, stringResource(R.string.day_short_saturday))   // 토
                        )
                    }

                    // This summary is skipped entirely when no day is selected. A set of size 7,
                    // such as {1..7}, shows the single "daily" text instead of listing seven
                    // labels.
                    val displayText = if (selectedDaysOfWeek.value.size == 7) {
                        stringResource(R.string.time_setting_daily_intake)
                    } else {
                        // Filtering dayLabels rather than the set keeps the locale's order
                        // whatever order the set has. For example, {7, 1, 3} in the Korean order
                        // gives the Monday, Wednesday and Sunday labels joined with no separator.
                        // Keys outside 1..7 are dropped.
                        val dayText = dayLabels
                            .filter { selectedDaysOfWeek.value.contains(it.first) }
                            .map { it.second }
                            .joinToString("")
                        stringResource(R.string.time_setting_selected_days_intake, dayText)
                    }

                    Text(
                        text = displayText,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        color = Color(0xFF4CAF50)
                    )
                }
            }

            // The selector writes its new set straight into selectedDaysOfWeek, so the summary
            // above is recomposed from the same state.
            DayOfWeekSelector(
                selectedDays = selectedDaysOfWeek.value,
                onDaysChanged = { selectedDaysOfWeek.value = it }
            )

            Spacer(modifier = Modifier.height(8.dp))

            // 버튼들
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // 취소 버튼
                TextButton(
                    onClick = {
                        showTimePickerDialog.value = false
                        selectedItemIndex.value = null
                        selectedDaysOfWeek.value =
                            setOf(1, 2, 3, 4, 5, 6, 7) // 기본값 매일로 리셋
                    }
                ) {
                    Text(stringResource(R.string.cancel))
                }

                // 확인 버튼 - 바로 시간과 요일 확정
                Button(
                    onClick = {
                        onConfirmTime()
                    }
                ) {
                    Text(stringResource(R.string.confirm))
                }
            }
        }
    }

    /**
     * Builds a schedule from the picker and the chosen days, updates the selected item in memory
     * and through dataManager, remembers the time as the last one set, then closes the dialog.
     */
    private fun onConfirmTime() {
        // Zero-padding gives a fixed "HH:mm" shape, for example hour 9 and minute 5 become
        // "09:05". This makes the plain string sort below match time order.
        val newTime = String.format(
            "%02d:%02d",
            timePickerState.hour,
            timePickerState.minute
        )

        // The index is read before the dialog state is cleared at the end, so it still points at
        // the item being edited.
        val itemIndex = selectedItemIndex.value!!
        val item = medicineItems[itemIndex]

        // 시간 설정기억 - 마지막으로 설정한 시간 저장
        lastSetHour.value = timePickerState.hour
        // These states keep the last time for the current session, and the preference writes below
        // keep it across restarts under fixed keys.
        lastSetMinute.value = timePickerState.minute

        // SharedPreferences에도 저장하여 상태가 유지되도록 함
        val editor = sharedPreferences.edit()
        editor.putInt("last_medicine_hour", timePickerState.hour)
        editor.putInt("last_medicine_minute", timePickerState.minute)
        // apply() commits the edit in the background and returns no success result.
        editor.apply()

        // Each new schedule starts enabled and takes the current day set as it is at confirm time.
        val newSchedule = com.evvelia.puncmedi.AlarmTime(
            time = newTime,
            daysOfWeek = selectedDaysOfWeek.value,
            isEnabled = true
        )

        // 기존 스케줄과 시간 업데이트
        val updatedSchedules = (item.alarmSchedules ?: emptyList()).toMutableList()
        // Schedules are appended with no check, while alarmTimes below keeps one entry per time
        // string. Confirming 08:00 twice therefore gives two schedules but one time.
        updatedSchedules.add(newSchedule)

        val updatedTimes =
            item.alarmTimes.toMutableList()

        if (!updatedTimes.contains(newTime)) {
            updatedTimes.add(newTime)
            // Sorting happens only when a new string was added. With the fixed format, "08:30"
            // sorts before "13:00".
            updatedTimes.sort()
        }

        // copy keeps every other field of the item and replaces only the two lists.
        val updatedItem = item.copy(
            alarmTimes = updatedTimes,
            alarmSchedules = updatedSchedules
        )

        // The shared list and dataManager both receive the same updated object.
        medicineItems[itemIndex] = updatedItem
        dataManager.updateMedicine(updatedItem)

        // These three resets are the same ones the cancel button does, so both ways out leave the
        // dialog state alike.
        showTimePickerDialog.value = false
        selectedItemIndex.value = null
        selectedDaysOfWeek.value = setOf(1, 2, 3, 4, 5, 6, 7)
    }

}
