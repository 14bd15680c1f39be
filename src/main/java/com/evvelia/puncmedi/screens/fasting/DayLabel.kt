/*
 * Shows a small, centered day caption in a color the caller picks.
 */
package com.evvelia.puncmedi.screens.fasting

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

@Composable
private fun DayLabel(dayText: String, textColor: Color) {
    // The 12 sp size scales with the user's system font setting, so long day text may wrap on
    // large font scales.
    Text(
        text = dayText,
        color = textColor,
        fontSize = 12.sp,
        textAlign = TextAlign.Center
    )
}
