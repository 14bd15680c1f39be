package com.evvelia.puncmedi.screens.fasting

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evvelia.puncmedi.FastingGoal
import com.evvelia.puncmedi.R

@Composable
fun FastingCompletionScreen(
    fastingGoals: List<FastingGoal>,
    hasEnabledAlarm: Boolean,
    onNavigateHome: () -> Unit,
    onNavigateToToday: () -> Unit
) {
    Text(stringResource(R.string.fasting_completion))
}
