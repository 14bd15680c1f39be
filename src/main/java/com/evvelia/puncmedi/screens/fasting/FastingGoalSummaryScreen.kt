/*
 * Shows the saved fasting plan as a read-only summary: a weight card, then the weekly schedule
 * with each fast's duration. Weights are kept in kg and converted for display through
 * WeightUnitManager, and the unit label comes from the same source. Each weight line appears only
 * when its value is above zero. The three buttons hand navigation back to the caller.
 */
package com.evvelia.puncmedi.screens.fasting

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.FastingDataManager
import com.evvelia.puncmedi.FastingGoal
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.data.WeightUnitManager

/** The saved plan: weights and their difference, then each day's fasting window. */
@Composable
fun FastingGoalSummaryScreen(
    fastingGoals: List<FastingGoal>,
    dataManager: FastingDataManager,
    onNavigateBack: () -> Unit,
    onNavigateToGoalPlanning: () -> Unit,
    onNavigateToAlarmSetting: () -> Unit
) {
    val context = LocalContext.current
    val unit = WeightUnitManager.getWeightUnitString(context)
    // Weights are stored in kg; 0f means none was entered.
    val currentWeight = remember(fastingGoals) {
        // The data manager's value wins when it is positive. Otherwise the first goal's
        // currentWeight is used, and then 0f. Example: the manager returns 0f and the first goal
        // holds 72.5, giving 72.5. The value is recomputed only when fastingGoals changes by
        // equality.
        dataManager.getCurrentWeight().takeIf { it > 0f } ?: fastingGoals.firstOrNull()?.currentWeight ?: 0f
    }
    // Only the first goal's targetWeight is read. An empty list gives 0f, which hides the target
    // line and the difference line.
    val targetWeight = fastingGoals.firstOrNull()?.targetWeight ?: 0f
    val sortedGoals = fastingGoals.sortedWith(compareBy(DayOfWeekOrdinalComparator()) { it.dayOfWeek })

    FastingPage(
        title = stringResource(R.string.fasting_goal_summary),
        buttons = {
            FastingButton(stringResource(R.string.fasting_alarm_setting_button), onClick = onNavigateToAlarmSetting)
            FastingButton(stringResource(R.string.fasting_goal_edit), primary = false, onClick = onNavigateToGoalPlanning)
            FastingButton(stringResource(R.string.fasting_back_button), primary = false, onClick = onNavigateBack)
        }
    ) {
        item {
            FastingCard {
                FastingCardTitle(stringResource(R.string.fasting_weight_setting))
                if (currentWeight > 0f) {
                    Text(
                        stringResource(R.string.fasting_current_weight) + ": " + stringResource(
                            R.string.fasting_weight_format, WeightUnitManager.convertWeightForDisplay(currentWeight, context), unit
                        ),
                        color = Color.Black
                    )
                }
                if (targetWeight > 0f) {
                    Text(
                        stringResource(R.string.fasting_target_weight) + ": " + stringResource(
                            R.string.fasting_weight_format, WeightUnitManager.convertWeightForDisplay(targetWeight, context), unit
                        ),
                        color = Color.Black
                    )
                }
                // The difference is shown only when both weights were entered, since 0f stands for
                // a missing weight.
                if (currentWeight > 0f && targetWeight > 0f) {
                    // The subtraction happens in kg and the result is then converted. The sign
                    // picks the wording: 80 against 75 shows a loss of 5, and 70 against 75 gives
                    // -5, shown as a gain of 5. Zero counts as a loss.
                    val difference = WeightUnitManager.convertWeightForDisplay(currentWeight - targetWeight, context)
                    Text(
                        text = if (difference >= 0) stringResource(R.string.fasting_weight_loss_format, difference, unit)
                        else stringResource(R.string.fasting_weight_gain_format, -difference, unit),
                        color = Color(0xFFFF9800),
                        fontSize = 18.sp
                    )
                }
            }
        }
        item {
            FastingScheduleCard(stringResource(R.string.fasting_weekly_schedule), sortedGoals, context, showDuration = true)
        }
    }
}
