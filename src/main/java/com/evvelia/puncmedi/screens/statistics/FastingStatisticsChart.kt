package com.evvelia.puncmedi.screens.statistics

import android.content.Context
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.evvelia.puncmedi.data.WeightUnitManager

internal fun drawFastingStatistics(
    barWidth: Float, spacing: Float, strokeWidth: Float, values: List<Float>, maxValue: Float,
    labels: List<Float>, dates: List<Float>, context: Context, unit: WeightUnitManager.WeightUnit,
    weights: List<Float>, drawScope: DrawScope
) {
}
