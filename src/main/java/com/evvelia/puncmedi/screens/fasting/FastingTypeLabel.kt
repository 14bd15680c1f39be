/*
 * Shows a fasting type's localized name as small centered text.
 */
package com.evvelia.puncmedi.screens.fasting

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.FastingType
import com.evvelia.puncmedi.getLocalizedName

class FastingTypeLabel(private val type: FastingType) {
    /**
     * Because invoke is an operator, callers render the label by calling an instance like a
     * function inside a composable.
     */
    @Composable
    operator fun invoke() {
        Text(
            text = type.getLocalizedName(),
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}
