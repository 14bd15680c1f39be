/*
 * Puts the weight input fields inside a full-width card with 16 dp rounded corners and a mostly
 * opaque white background. The card only adds the frame: it passes both MutableState holders and
 * the context unchanged to WeightInputsContent, which reads and writes them.
 */
package com.evvelia.puncmedi.screens.fasting

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun WeightInputsCard(
    currentWeightState: MutableState<String>,
    context: Context,
    targetWeightState: MutableState<String>
) {
    // An alpha of 0.9 lets whatever is behind the card show through faintly.
    val colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.9f))
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = colors
    ) {
        WeightInputsContent(
            currentWeightState = currentWeightState,
            context = context,
            targetWeightState = targetWeightState
        )
    }
}
