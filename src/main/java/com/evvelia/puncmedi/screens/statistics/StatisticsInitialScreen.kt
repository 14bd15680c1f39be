package com.evvelia.puncmedi.screens.statistics

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evvelia.puncmedi.R

@Composable
fun StatisticsInitialScreen(initialTab: String) {
    Text(stringResource(R.string.statistics_initial_title))
}
