package com.evvelia.puncmedi

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/**
 * The fasting START/END alarm: title, message, the goal's fasting type and times, and one confirm
 * button. Any type other than "START" is shown as the end alarm, as in FastingAlarmActivity.
 */
@Composable
fun FastingAlarmScreen(isFullScreenAlarm: Boolean, alarmType: String, goalId: String, onConfirm: () -> Unit) {
    val context = LocalContext.current
    val goal = remember(goalId) { FastingDataManager(context).loadFastingGoals().find { it.id == goalId } }
    val isStart = alarmType == "START"

    AlarmScreenFrame(
        title = stringResource(R.string.alarm_fasting_title),
        colors = listOf(Color(0xFFFF9800), Color(0xFFFFB74D))
    ) {
        Text(
            stringResource(if (isStart) R.string.fasting_alarm_start_title else R.string.fasting_alarm_end_title),
            fontSize = 22.sp, fontWeight = FontWeight.Bold, color = Color.Black
        )
        Text(
            stringResource(if (isStart) R.string.fasting_alarm_start_message else R.string.fasting_alarm_end_message),
            color = Color.DarkGray, textAlign = TextAlign.Center
        )
        if (goal != null) {
            val (endHour, endMinute) = goal.getEndTime()
            Text(goal.fastingType.getLocalizedName(), fontWeight = FontWeight.Bold, color = Color(0xFFFF9800))
            Text(
                String.format("%02d:%02d - %02d:%02d", goal.startHour, goal.startMinute, endHour, endMinute),
                fontSize = 18.sp, color = Color.Black
            )
        }
        if (isFullScreenAlarm) {
            Text(stringResource(R.string.alarm_timer_instruction), color = Color.Gray, textAlign = TextAlign.Center)
        }
        AlarmButton(
            stringResource(if (isStart) R.string.fasting_alarm_confirm else R.string.fasting_alarm_confirm_record),
            onClick = onConfirm
        )
    }
}
