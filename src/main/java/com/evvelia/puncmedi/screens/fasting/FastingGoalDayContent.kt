/*
 * Draws one day's editor card for a fasting goal. It shows a bold day heading, one filter chip per
 * fasting type and, once the day has a setting, the start time, a change-time button and a preview
 * of when the fast ends. All state lives in MutableState holders passed in by the caller, so the
 * class keeps none of its own. Reading daySettings.value inside invoke ties the card's
 * recomposition to changes in that map. Chip clicks and the button hand those holders to action
 * objects, which do the actual updating.
 */
package com.evvelia.puncmedi.screens.fasting

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.FastingGoal
import com.evvelia.puncmedi.FastingType
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.getLocalizedName
import com.evvelia.puncmedi.getLocalizedShortName

/**
 * Each map value pairs a fasting type with a start time stored as an (hour, minute) pair. A day
 * with no entry in the map shows only the chips.
 */
internal class FastingGoalDayContent(
    private val day: DayOfWeek,
    private val context: Context,
    private val daySettings: MutableState<Map<DayOfWeek, Pair<FastingType, Pair<Int, Int>>>>,
    private val currentEditingDay: MutableState<DayOfWeek?>,
    private val selectedFastingType: MutableState<FastingType?>,
    private val timePickerHour: MutableState<Int>,
    private val timePickerMinute: MutableState<Int>,
    private val showTimePickerDialog: MutableState<Boolean>
) {
    /**
     * Because invoke is an operator, a caller can draw the card by calling the instance like a
     * function with its column scope.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.fasting_day_setting_format, day.getLocalizedName(context)),
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.height(12.dp))

            Text(
                text = stringResource(R.string.fasting_type_label),
                color = Color.Gray,
                fontSize = 14.sp,
                modifier = Modifier.padding(bottom = 8.dp)
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Chips follow FastingType declaration order, and weight 1f splits the row width
                // equally among them. A chip counts as selected only when the day's stored type
                // equals it, so a day with no entry has no chip selected. Each onClick action is
                // remembered per (day, type), so the same object is reused across recompositions.
                FastingType.values().forEach { type ->
                    FilterChip(
                        selected = daySettings.value[day]?.first == type,
                        onClick = remember(day, type) { SelectFastingTypeAction(day, type, daySettings) },
                        label = { FastingTypeLabel(type)() },
                        modifier = Modifier.weight(1f)
                    )
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // When the map has no entry for this day, let is skipped, and the time row and end
            // preview are not drawn at all.
            daySettings.value[day]?.let { setting ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column {
                        Text(
                            text = stringResource(R.string.fasting_start_time_label),
                            color = Color.Gray,
                            fontSize = 14.sp
                        )
                        // Each part is zero-padded to two digits, so hour 7 and minute 5 show as
                        // "07:05".
                        Text(
                            text = String.format("%02d:%02d", setting.second.first, setting.second.second),
                            color = Color.Black,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    Button(
                        onClick = remember(day, setting) {
                            EditDaySettingAction(
                                day,
                                setting,
                                currentEditingDay,
                                selectedFastingType,
                                timePickerHour,
                                timePickerMinute,
                                showTimePickerDialog
                            )
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF9800))
                    ) { Text(stringResource(R.string.fasting_change_time), color = Color.White) }
                }

                Spacer(modifier = Modifier.height(8.dp))

                // This goal exists only to reuse getEndTime and getEndDayOfWeek for the preview.
                // It is not stored or passed on here, so its id and target weight are never read in
                // this code.
                val tempGoal = FastingGoal(
                    id = "",
                    targetWeight = 0f,
                    dayOfWeek = day,
                    fastingType = setting.first,
                    startHour = setting.second.first,
                    startMinute = setting.second.second
                )
                // The two calls give the preview its end clock time, as an (hour, minute) pair,
                // and its end weekday.
                val endTime = tempGoal.getEndTime()
                val endDayOfWeek = tempGoal.getEndDayOfWeek()
                // When the first locale of the configuration is English, the weekday label comes
                // from the day_table strings; any other language uses getLocalizedShortName. The
                // when is used as a value without an else branch, which compiles only because it
                // covers every DayOfWeek constant.
                val dayName = if (context.resources.configuration.locales[0].language == "en") {
                    when (endDayOfWeek) {
                        DayOfWeek.MONDAY -> context.getString(R.string.day_table_monday)
                        DayOfWeek.TUESDAY -> context.getString(R.string.day_table_tuesday)
                        DayOfWeek.WEDNESDAY -> context.getString(R.string.day_table_wednesday)
                        DayOfWeek.THURSDAY -> context.getString(R.string.day_table_thursday)
                        DayOfWeek.FRIDAY -> context.getString(R.string.day_table_friday)
                        DayOfWeek.SATURDAY -> context.getString(R.string.day_table_saturday)
                        DayOfWeek.SUNDAY -> context.getString(R.string.day_table_sunday)
                    }
                } else {
                    endDayOfWeek.getLocalizedShortName(context)
                }

                // A trailing space is appended to the day name before it is passed, so the day and
                // the padded time reach the format string as two separate arguments.
                Text(
                    text = stringResource(
                        R.string.fasting_end_time_format,
                        "$dayName ",
                        String.format("%02d:%02d", endTime.first, endTime.second)
                    ),
                    color = Color.Gray,
                    fontSize = 14.sp
                )
            }
        }
    }
}
