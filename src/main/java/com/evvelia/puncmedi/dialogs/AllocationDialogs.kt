package com.evvelia.puncmedi.dialogs

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.ceil

/** Dosage of granule packets: rows x cols round cells, ceil(dosage) of them filled. */
@Composable
fun GranuleAllocationDialog(dosage: Float, rows: Int, cols: Int, granuleSize: Dp, showOnlyShape: Boolean = false) =
    AllocationGrid(dosage, rows, cols, granuleSize, showOnlyShape, Color(0xFFFF9800)) { topLeft, cell, style ->
        drawCircle(Color(0xFFFF9800), cell.width / 2, topLeft + Offset(cell.width / 2, cell.height / 2), style = style)
    }

/** Dosage in syringe graduations: rows x cols narrow bars, ceil(dosage) of them filled. */
@Composable
fun SyringeAllocationDialog(dosage: Float, cols: Int, rows: Int, granuleSize: Dp, showOnlyShape: Boolean = false) =
    AllocationGrid(dosage, rows, cols, granuleSize, showOnlyShape, Color(0xFF9C27B0)) { topLeft, cell, style ->
        drawRect(Color(0xFF9C27B0), topLeft + Offset(cell.width / 4, 0f), Size(cell.width / 2, cell.height), style = style)
    }

/** Dosage in tablets: rows x cols rounded pills, ceil(dosage) of them filled. */
@Composable
fun TabletAllocationDialog(dosage: Float, cols: Int, rows: Int, pillSize: Dp, showOnlyShape: Boolean = false) =
    AllocationGrid(dosage, rows, cols, pillSize, showOnlyShape, Color(0xFF2196F3)) { topLeft, cell, style ->
        drawRoundRect(Color(0xFF2196F3), topLeft, cell, CornerRadius(cell.width / 3), style = style)
    }

// The grid fits in `size` along its longer side; cells fill row by row. Without showOnlyShape the
// grid sits on a tinted rounded background.
@Composable
private fun AllocationGrid(
    dosage: Float, rows: Int, cols: Int, size: Dp, showOnlyShape: Boolean, tint: Color,
    drawCell: DrawScope.(Offset, Size, DrawStyle) -> Unit
) {
    val safeRows = rows.coerceAtLeast(1)
    val safeCols = cols.coerceAtLeast(1)
    val cell = size / maxOf(safeRows, safeCols)
    val filledCount = ceil(dosage).toInt()
    val grid = @Composable {
        Canvas(modifier = Modifier.size(cell * safeCols, cell * safeRows)) {
            val cellPx = this.size.width / safeCols
            val inset = cellPx * 0.1f
            for (r in 0 until safeRows) for (c in 0 until safeCols) {
                val style = if (r * safeCols + c < filledCount) Fill else Stroke(1.dp.toPx())
                drawCell(Offset(c * cellPx + inset, r * cellPx + inset), Size(cellPx - 2 * inset, cellPx - 2 * inset), style)
            }
        }
    }
    if (showOnlyShape) grid() else Box(
        modifier = Modifier.background(tint.copy(alpha = 0.1f), RoundedCornerShape(8.dp)).padding(8.dp)
    ) { grid() }
}
