/*
 * Entry screen of the fasting tab: one explanatory card, with a primary button for recording
 * today's fasting and a secondary one for planning goals. It holds no state and passes each click
 * straight to the callback it was given.
 */
package com.evvelia.puncmedi.screens.fasting

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.R

/** Start of the fasting tab: record today's fasting or plan the fasting goals. */
@Composable
fun FastingInitialScreen(onNavigateToToday: () -> Unit, onNavigateToPlanning: () -> Unit) {
    FastingPage(
        title = stringResource(R.string.fasting_management_title),
        buttons = {
            FastingButton(stringResource(R.string.fasting_today_record), onClick = onNavigateToToday)
            FastingButton(stringResource(R.string.fasting_goal_planning), primary = false, onClick = onNavigateToPlanning)
        }
    ) {
        item {
            FastingCard {
                FastingCardTitle(stringResource(R.string.fasting_healthy_change_start))
                Text(stringResource(R.string.fasting_management_description), color = Color.Gray, fontSize = 14.sp)
            }
        }
    }
}
