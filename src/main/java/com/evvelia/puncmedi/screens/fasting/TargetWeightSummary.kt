/*
 * Builds the caption for the target-weight field: a localized label followed by the weight unit
 * from WeightUnitManager in parentheses.
 */
package com.evvelia.puncmedi.screens.fasting

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.data.WeightUnitManager

@Composable
internal fun TargetWeightSummary(context: Context) {
    // This uses the same caption-plus-unit format as CurrentWeightLabel, so change both if the
    // format changes.
    Text(stringResource(R.string.fasting_target_weight_summary) + " (" + WeightUnitManager.getWeightUnitString(context) + ")")
}
