package com.evvelia.puncmedi.screens.fasting

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evvelia.puncmedi.FastingDataManager
import com.evvelia.puncmedi.FastingGoal
import com.evvelia.puncmedi.R

@Composable
fun FastingAlarmSettingScreen(
    fastingGoals: List<FastingGoal>,
    dataManager: FastingDataManager,
    onNavigateToCompletion: () -> Unit
) {
    Text(stringResource(R.string.fasting_alarm_setting_title))
}
