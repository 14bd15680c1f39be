package com.evvelia.puncmedi.screens.statistics

import android.content.Context
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.evvelia.puncmedi.data.WeightUnitManager

/** Draw callback of the fasting statistics weight chart, holding the values it draws. */
internal class FastingWeightChartDraw(
    private val barWidth: Float,
    private val spacing: Float,
    private val strokeWidth: Float,
    private val values: List<Float>,
    private val maxValue: Float,
    private val labels: List<Float>,
    private val dates: List<Float>,
    private val context: Context,
    private val unit: WeightUnitManager.WeightUnit,
    private val targetWeights: List<Float>
) : Function1<DrawScope, Unit> {
    /**
     * The chart values are passed unchanged, with the DrawScope passed last.
     */
    override fun invoke(drawScope: DrawScope) {
        drawFastingStatistics(barWidth, spacing, strokeWidth, values, maxValue, labels, dates, context, unit, targetWeights, drawScope)
    }
}
