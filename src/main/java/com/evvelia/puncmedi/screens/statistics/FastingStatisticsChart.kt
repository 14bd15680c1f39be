/*
 * Draws the weekly weight chart onto a Compose DrawScope: grid lines with unit-suffixed axis
 * labels, one blue bar per day with its value above and its day number below, and a dashed red
 * line per target weight. Every height goes through the local y() mapping, and one Android Paint
 * is reused for all text, its alignment and color changed between passes.
 */
package com.evvelia.puncmedi.screens.statistics

import android.content.Context
import android.graphics.Paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.data.WeightUnitManager

/**
 * The week's weight chart (FastingWeightChartDraw's body). [values]: one weight per day, Monday first,
 * 0 = none; [labels]: axis values, the first is the chart's bottom; [maxValue]: its top;
 * [dates]: day of month under each bar; [targetWeights]: drawn as dashed lines.
 * Weights are already in [unit].
 */
internal fun drawFastingStatistics(
    barWidth: Float, spacing: Float, strokeWidth: Float, values: List<Float>, maxValue: Float,
    labels: List<Float>, dates: List<Float>, context: Context, unit: WeightUnitManager.WeightUnit,
    targetWeights: List<Float>, drawScope: DrawScope
) = with(drawScope) {
    val minValue = labels.firstOrNull() ?: 0f
    // A zero or negative span falls back to 1 so y() never divides by zero.
    val range = (maxValue - minValue).takeIf { it > 0f } ?: 1f
    val top = 12.dp.toPx()
    val bottom = size.height - 20.dp.toPx()
    val left = 48.dp.toPx()
    // Maps a weight linearly onto the plot, minValue to bottom and maxValue to top: with axis
    // 70..74, a 72 lands halfway.
    fun y(v: Float) = bottom - (v - minValue) / range * (bottom - top)
    val suffix = if (unit == WeightUnitManager.WeightUnit.POUND) "lbs" else "kg"
    val paint = Paint().apply {
        color = Color.Gray.toArgb()
        textSize = 10.sp.toPx()
        isAntiAlias = true
    }
    val canvas = drawContext.canvas.nativeCanvas

    labels.forEach { v ->
        drawLine(Color.LightGray, Offset(left, y(v)), Offset(size.width, y(v)), 1f)
        // Labels start at x 0 inside the 48dp margin; a third of the text size lowers the baseline
        // so the text sits about centred on its line.
        canvas.drawText(String.format("%.0f%s", v, suffix), 0f, y(v) + paint.textSize / 3, paint)
    }
    paint.textAlign = Paint.Align.CENTER
    values.forEachIndexed { i, v ->
        val x = left + spacing + i * (barWidth + spacing)
        // A day stored as 0 gets no bar, but its date is still drawn.
        if (v > 0f) {
            drawRect(Color(0xFF2196F3), Offset(x, y(v)), Size(barWidth, bottom - y(v)))
            canvas.drawText(String.format("%.1f", v), x + barWidth / 2, y(v) - 2.dp.toPx(), paint)
        }
        dates.getOrNull(i)?.let { canvas.drawText(String.format("%.0f", it), x + barWidth / 2, size.height - 4.dp.toPx(), paint) }
    }
    // Changed only after the bars, so the target legend alone is red and right-aligned at the
    // chart's edge.
    paint.textAlign = Paint.Align.RIGHT
    paint.color = Color.Red.toArgb()
    targetWeights.forEach { target ->
        drawLine(
            Color.Red, Offset(left, y(target)), Offset(size.width, y(target)), strokeWidth,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f))
        )
        canvas.drawText(context.getString(R.string.fasting_stats_target_weight_legend), size.width, y(target) - 4.dp.toPx(), paint)
    }
}
