/*
 * Lets the user switch fasting alarms on or off, and saves that choice together with the alarm
 * list that follows from it. The switch is local Compose state, seeded from the "alarm_settings"
 * preferences, and nothing is written until the complete button runs saveFastingAlarmSettings.
 * That function writes the flag, builds one START and one END alarm for each active goal,
 * schedules or cancels them through MedicineAlarmManager, and then passes the list to the data
 * manager. Navigation to the completion screen happens only when that whole save returns without
 * throwing.
 */
package com.evvelia.puncmedi.screens.fasting

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.FastingAlarm
import com.evvelia.puncmedi.FastingAlarmType
import com.evvelia.puncmedi.FastingDataManager
import com.evvelia.puncmedi.FastingGoal
import com.evvelia.puncmedi.MedicineAlarmManager
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.getLocalizedName
import com.evvelia.puncmedi.getLocalizedShortName

/** A start and an end alarm for each active goal, all on or all off. */
internal fun buildFastingAlarms(goals: List<FastingGoal>, enabled: Boolean): List<FastingAlarm> =
    goals.filter { it.isActive }.flatMap { goal ->
        val end = goal.getEndTime()
        // The END alarm takes its hour and minute from getEndTime() (first is the hour, second the
        // minute) and its day from getEndDayOfWeek(), so it can fall on a different day than the
        // START alarm. Example: two active goals and one inactive goal give four alarms, and the
        // inactive goal gives none.
        listOf(
            FastingAlarm(goalId = goal.id, alarmType = FastingAlarmType.START, hour = goal.startHour,
                minute = goal.startMinute, dayOfWeek = goal.dayOfWeek, isActive = enabled),
            FastingAlarm(goalId = goal.id, alarmType = FastingAlarmType.END, hour = end.first,
                minute = end.second, dayOfWeek = goal.getEndDayOfWeek(), isActive = enabled)
        )
    }

/**
 * Stores the switch, schedules (or cancels) the alarms, then stores them. Both alarm calls cancel
 * the alarms stored so far, so they must run before the new list replaces it.
 */
internal fun saveFastingAlarmSettings(context: Context, dataManager: FastingDataManager, goals: List<FastingGoal>, enabled: Boolean) {
    // This flag is written before any alarm work, so if a later step throws, the stored switch
    // already holds the new value. The screen reads the same key when it opens.
    context.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE).edit()
        .putBoolean("fasting_alarm_enabled", enabled).apply()
    // The list is built even when the switch is off, with every alarm's isActive set to false, so
    // the stored list still mirrors the active goals.
    val alarms = buildFastingAlarms(goals, enabled)
    val alarmManager = MedicineAlarmManager(context)
    // When the switch is off, the built list never reaches the alarm manager. Only the cancel call
    // runs, and the list is then only stored.
    if (enabled) alarmManager.scheduleFastingAlarms(alarms) else alarmManager.cancelAllFastingAlarms()
    dataManager.saveFastingAlarms(alarms)
}

@Composable
fun FastingAlarmSettingScreen(
    fastingGoals: List<FastingGoal>,
    dataManager: FastingDataManager,
    onNavigateToCompletion: () -> Unit
) {
    val context = LocalContext.current
    // remember has no key, so the preference is read once per entry into this screen. The default
    // true means a first visit, before anything was saved, shows alarms switched on.
    var alarmEnabled by remember {
        mutableStateOf(context.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE).getBoolean("fasting_alarm_enabled", true))
    }
    // The sorting is for display only. The save below passes the unsorted fastingGoals, and
    // buildFastingAlarms does its own isActive filtering.
    val sortedGoals = fastingGoals.filter { it.isActive }.sortedWith(compareBy(DayOfWeekOrdinalComparator()) { it.dayOfWeek })

    FastingPage(
        title = stringResource(R.string.fasting_alarm_setting_title),
        buttons = {
            FastingButton(stringResource(R.string.complete)) {
                // Any exception from the save is logged and swallowed. The user stays on this
                // screen and can press the button again.
                try {
                    saveFastingAlarmSettings(context, dataManager, fastingGoals, alarmEnabled)
                    onNavigateToCompletion()
                } catch (e: Exception) {
                    Log.e("FastingAlarmSetting", "failed to save fasting alarms", e)
                }
            }
        }
    ) {
        item {
            FastingCard {
                FastingCardTitle(stringResource(R.string.fasting_alarm_info_title))
                Text(stringResource(R.string.fasting_alarm_info_description), color = Color.Gray, fontSize = 14.sp)
            }
        }
        item {
            FastingCard {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        FastingCardTitle(stringResource(R.string.fasting_alarm_enable))
                        Text(stringResource(R.string.fasting_alarm_enable_description), color = Color.Gray, fontSize = 14.sp)
                    }
                    // Toggling changes only the local state. Preferences and alarms change only
                    // when the complete button is pressed.
                    Switch(
                        checked = alarmEnabled,
                        onCheckedChange = { alarmEnabled = it },
                        colors = SwitchDefaults.colors(checkedTrackColor = Color(0xFFFF9800))
                    )
                }
                Text(
                    stringResource(if (alarmEnabled) R.string.fasting_alarm_enable_anytime_note else R.string.fasting_self_notification),
                    color = Color.Gray,
                    fontSize = 12.sp
                )
            }
        }
        // When the switch is off, the whole list card is left out, not just hidden, and only the
        // self-notification note above remains.
        if (alarmEnabled) {
            item {
                FastingCard {
                    FastingCardTitle(stringResource(R.string.fasting_alarm_list_title))
                    sortedGoals.forEach { goal ->
                        Text(
                            "${goal.dayOfWeek.getLocalizedName(context)} · ${goal.fastingType.getLocalizedName(context)}",
                            color = Color.Black,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            "${stringResource(R.string.fasting_alarm_start_label)}: ${goal.dayOfWeek.getLocalizedShortName(context)} " +
                                formatFastingTime(goal.startHour to goal.startMinute),
                            color = Color.Gray,
                            fontSize = 14.sp
                        )
                        // The end line always prefixes the end day's short name, even when it is
                        // the same as the start day. fastingEndText adds the prefix only when the
                        // day changes.
                        Text(
                            "${stringResource(R.string.fasting_alarm_end_label)}: ${goal.getEndDayOfWeek().getLocalizedShortName(context)} " +
                                formatFastingTime(goal.getEndTime()),
                            color = Color.Gray,
                            fontSize = 14.sp
                        )
                    }
                    Text(stringResource(R.string.fasting_alarm_schedule_note), color = Color.Gray, fontSize = 12.sp)
                    Text(stringResource(R.string.fasting_alarm_notification), color = Color.Gray, fontSize = 12.sp)
                }
            }
        }
    }
}
