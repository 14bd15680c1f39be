package com.evvelia.puncmedi.screens.fasting

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evvelia.puncmedi.FastingDataManager
import com.evvelia.puncmedi.FastingGoal
import com.evvelia.puncmedi.R

@Composable
fun FastingGoalSummaryScreen(
    fastingGoals: List<FastingGoal>,
    dataManager: FastingDataManager,
    onNavigateBack: () -> Unit,
    onNavigateToGoalPlanning: () -> Unit,
    onNavigateToAlarmSetting: () -> Unit
) {
    Text(stringResource(R.string.fasting_goal_summary))
}
