/*
 * Shows the fasting memo editor inside a full-width white card with 16dp rounded corners and 90%
 * opacity. The card keeps no state of its own: MemoCardContent receives the same notes state, so
 * text typed there lands in the caller's state.
 */
package com.evvelia.puncmedi.screens.fasting

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class MemoCard(
    private val notes: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color.White.copy(alpha = 0.9f),
            ),
        ) {
            // Passes this, the card's ColumnScope, on to the content as its scope.
            MemoCardContent(notes)(this)
        }
    }
}
