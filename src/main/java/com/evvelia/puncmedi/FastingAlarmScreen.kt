package com.evvelia.puncmedi

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun FastingAlarmScreen(isFullScreenAlarm: Boolean, alarmType: String, goalId: String, onConfirm: () -> Unit) {
    Text(stringResource(R.string.alarm_fasting_title))
}
