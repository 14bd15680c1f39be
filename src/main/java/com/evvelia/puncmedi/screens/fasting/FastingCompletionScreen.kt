/*
 * Ends the fasting setup with one of two message sets, chosen by hasEnabledAlarm, and a recap of
 * the plan. Every goal passed in is sorted by day of week and shown through the shared schedule
 * card without durations. Both buttons only call the navigation callbacks supplied by the caller,
 * and the screen holds no state.
 */
package com.evvelia.puncmedi.screens.fasting

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.FastingGoal
import com.evvelia.puncmedi.R

/** End of the setup: alarm-on or self-management message and a recap of the plan. */
@Composable
fun FastingCompletionScreen(
    fastingGoals: List<FastingGoal>,
    hasEnabledAlarm: Boolean,
    onNavigateHome: () -> Unit,
    onNavigateToToday: () -> Unit
) {
    val context = LocalContext.current
    // Unlike the alarm screen, there is no isActive filter here, so inactive goals also appear in
    // the recap.
    val sortedGoals = fastingGoals.sortedWith(compareBy(DayOfWeekOrdinalComparator()) { it.dayOfWeek })

    FastingPage(
        title = stringResource(R.string.fasting_completion),
        buttons = {
            FastingButton(stringResource(R.string.fasting_go_to_management), onClick = onNavigateToToday)
            FastingButton(stringResource(R.string.confirm), primary = false, onClick = onNavigateHome)
        }
    ) {
        item {
            FastingCard {
                FastingCardTitle(stringResource(R.string.fasting_management_setup_complete))
                // The alarm branch shows two lines and the self-management branch three. Only the
                // text differs; the schedule card below is the same in both cases.
                if (hasEnabledAlarm) {
                    Text(stringResource(R.string.fasting_alarm_setup_complete), color = Color.Black)
                    Text(stringResource(R.string.fasting_systematic_management_message), color = Color.Gray, fontSize = 14.sp)
                } else {
                    Text(stringResource(R.string.fasting_self_management_title), color = Color.Black)
                    Text(stringResource(R.string.fasting_self_management_complete), color = Color.Black)
                    Text(stringResource(R.string.fasting_autonomous_management_message), color = Color.Gray, fontSize = 14.sp)
                }
            }
        }
        item {
            FastingScheduleCard(stringResource(R.string.fasting_schedule_check), sortedGoals, context, showDuration = false)
        }
    }
}
