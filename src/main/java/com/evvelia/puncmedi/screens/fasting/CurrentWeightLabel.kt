/*
 * Builds the caption for the current-weight field: a localized label followed by the weight unit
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
internal fun CurrentWeightLabel(context: Context) {
    // The unit is fetched on every recomposition of this label.
    Text(stringResource(R.string.fasting_current_weight_label) + " (" + WeightUnitManager.getWeightUnitString(context) + ")")
}
