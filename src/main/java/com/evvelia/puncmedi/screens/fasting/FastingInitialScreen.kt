package com.evvelia.puncmedi.screens.fasting

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evvelia.puncmedi.R

@Composable
fun FastingInitialScreen(onNavigateToToday: () -> Unit, onNavigateToPlanning: () -> Unit) {
    Text(stringResource(R.string.fasting_management_title))
}
