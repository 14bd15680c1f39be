/*
 * Lays out a bold heading above two side-by-side decimal fields for current and target weight.
 * Each field shows its MutableState. On every edit, it stores whatever
 * WeightUnitManager.validateWeightInput returns for the raw text, so the caller-owned state only
 * ever holds the validated string. The labels come from CurrentWeightLabel and
 * TargetWeightSummary, and both show the unit for the same context.
 */
package com.evvelia.puncmedi.screens.fasting

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.data.WeightUnitManager

@Composable
internal fun WeightInputsContent(
    currentWeightState: MutableState<String>,
    context: Context,
    targetWeightState: MutableState<String>
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.fasting_weight_setting),
            color = Color.Black,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Both fields use weight(1f), so they split the row width evenly after the 12 dp gap.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            OutlinedTextField(
                value = currentWeightState.value,
                onValueChange = {
                    currentWeightState.value = WeightUnitManager.validateWeightInput(it, context)
                },
                modifier = Modifier.weight(1f),
                label = { CurrentWeightLabel(context) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
            )
            // The target field works like the current field but writes to its own state.
            OutlinedTextField(
                value = targetWeightState.value,
                onValueChange = {
                    targetWeightState.value = WeightUnitManager.validateWeightInput(it, context)
                },
                modifier = Modifier.weight(1f),
                label = { TargetWeightSummary(context) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
            )
        }
    }
}
