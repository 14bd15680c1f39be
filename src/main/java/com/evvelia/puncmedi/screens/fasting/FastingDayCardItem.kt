/*
 * Draws a card with one filter chip per weekday so the user can pick fasting days, writing
 * straight into MutableState objects passed in by the caller. Tapping an unselected chip adds the
 * day. Tapping a selected chip first cancels that day's fasting alarms through
 * MedicineAlarmManager, then drops the day from daySettings and from selectedDays. Every tap,
 * either way, records the day in lastSelectedDay. Row order and labels depend on whether the
 * device's primary locale language is Korean.
 */
package com.evvelia.puncmedi.screens.fasting

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.FastingType
import com.evvelia.puncmedi.MedicineAlarmManager
import com.evvelia.puncmedi.R

/**
 * The three states are owned by the caller; this class only reads and replaces their values, so
 * any composable reading them recomposes when a chip is tapped.
 */
class FastingDayCardItem(
    private val context: Context,
    private val selectedDays: MutableState<Set<DayOfWeek>>,
    private val daySettings: MutableState<Map<DayOfWeek, Pair<FastingType, Pair<Int, Int>>>>,
    private val lastSelectedDay: MutableState<DayOfWeek?>
) {
    /**
     * Declared as a LazyItemScope extension, so it is called from within a lazy list item's
     * content.
     */
    @Composable
    fun LazyItemScope.Content() {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.9f))
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = R.string.fasting_day_selection),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.Black
                )

                Spacer(modifier = Modifier.height(12.dp))

                // 요일 선택 칩들
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(
                        4.dp
                    ),
                    verticalAlignment = Alignment.Top
                ) {
                    // 현재 언어 확인
                    val isKorean = context.resources.configuration.locales[0].language == "ko"

                    // Only the first locale of the configuration is checked. A Korean primary
                    // language puts Monday first and any other language puts Sunday first, so an
                    // English device shows S M T W T F S.
                    val daysOfWeek = if (isKorean) {
                        // 한국어: 월요일부터 시작
                        listOf(
                            DayOfWeek.MONDAY,
                            DayOfWeek.TUESDAY,
                            DayOfWeek.WEDNESDAY,
                            DayOfWeek.THURSDAY,
                            DayOfWeek.FRIDAY,
                            DayOfWeek.SATURDAY,
                            DayOfWeek.SUNDAY
                        )
                    } else {
                        // 그 외 언어: 일요일부터 시작
                        listOf(
                            DayOfWeek.SUNDAY,
                            DayOfWeek.MONDAY,
                            DayOfWeek.TUESDAY,
                            DayOfWeek.WEDNESDAY,
                            DayOfWeek.THURSDAY,
                            DayOfWeek.FRIDAY,
                            DayOfWeek.SATURDAY
                        )
                    }

                    daysOfWeek.forEach {
                        // Korean labels are one-syllable day names, all in black. Other languages
                        // use initials, so T and S each appear twice and only position tells them
                        // apart, and Sunday is red only in that case.
                        val (label, textColor) = when (it) {
                            DayOfWeek.SUNDAY -> if (isKorean) "일" to Color.Black else "S" to Color.Red
                            DayOfWeek.MONDAY -> if (isKorean) "월" to Color.Black else "M" to Color.Black
                            DayOfWeek.TUESDAY -> if (isKorean) "화" to Color.Black else "T" to Color.Black
                            DayOfWeek.WEDNESDAY -> if (isKorean) "수" to Color.Black else "W" to Color.Black
                            DayOfWeek.THURSDAY -> if (isKorean) "목" to Color.Black else "T" to Color.Black
                            DayOfWeek.FRIDAY -> if (isKorean) "금" to Color.Black else "F" to Color.Black
                            DayOfWeek.SATURDAY -> if (isKorean) "토" to Color.Black else "S" to Color.Black
                        }

                        // Each chip's selected flag is recomputed from selectedDays on every
                        // recomposition, so the chip keeps no state of its own.
                        FilterChip(
                            selected = selectedDays.value.contains(it),
                            onClick = {
                                selectedDays.value = if (selectedDays.value.contains(it)) {
                                    // 요일을 해제할 때 해당 요일의 단식 알람도 해제
                                    try {
                                        val alarmManager = MedicineAlarmManager(context)
                                        // A new manager is built for each deselect tap, and the
                                        // alarms are cancelled before any state changes. An
                                        // Exception thrown here is only logged, so deselection and
                                        // removal of the day's settings still go ahead.
                                        alarmManager.cancelFastingAlarmsForDay(it)
                                        Log.d(
                                            "FastingGoalPlanning",
                                            "요일 ${it} 의 단식 알람을 해제했습니다."
                                        )
                                    } catch (e: Exception) {
                                        Log.e(
                                            "FastingGoalPlanning",
                                            "요일 ${it} 의 알람 해제 중 오류",
                                            e
                                        )
                                    }

                                    // 요일 설정도 제거
                                    daySettings.value = daySettings.value - it
                                    // This set, with the day removed, is the if-expression's
                                    // result and is assigned to selectedDays. daySettings has
                                    // already been replaced, so the day's type and time are gone
                                    // even if the day is selected again later.
                                    selectedDays.value - it
                                } else {
                                    // Selecting only adds the day. It gets a daySettings entry
                                    // once SelectFastingTypeAction runs for it, which sets the
                                    // time to 18:00 when no entry exists.
                                    selectedDays.value + it
                                }
                                lastSelectedDay.value = it
                            },
                            label = {
                                Text(
                                    text = label,
                                    fontSize = 16.sp,
                                    color = textColor
                                )
                            },
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
            }
        }
    }

}
