package com.evvelia.puncmedi.screens.statistics

import android.content.Context
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.evvelia.puncmedi.data.WeightUnitManager

/** Draw callback of the fasting statistics chart with its captured values. */
internal class FastingDrawLambda(
    private val barWidth: Float,
    private val spacing: Float,
    private val strokeWidth: Float,
    private val values: List<Float>,
    private val maxValue: Float,
    private val labels: List<Float>,
    private val dates: List<Float>,
    private val context: Context,
    private val unit: WeightUnitManager.WeightUnit,
    private val weights: List<Float>
) : Function1<DrawScope, Unit> {
    /**
     * The captured chart values are passed unchanged, with the DrawScope passed last.
     */
    override fun invoke(p1: DrawScope) {
        drawFastingStatistics(barWidth, spacing, strokeWidth, values, maxValue, labels, dates, context, unit, weights, p1)
    }
}
