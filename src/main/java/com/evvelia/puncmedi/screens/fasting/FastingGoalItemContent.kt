/*
 * Renders one row of a lazy list of days by taking the day at the given index and wrapping its
 * per-day content in a full-width card with 16dp rounded corners and a 90% opaque white
 * background. The shared MutableState holders are forwarded unchanged to FastingGoalDayContent, so
 * any value it writes to them is seen by the caller and by every other row built from the same
 * holders.
 */
package com.evvelia.puncmedi.screens.fasting

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.FastingType

class FastingGoalItemContent(
    private val items: List<DayOfWeek>,
    private val context: Context,
    private val daySettings: MutableState<Map<DayOfWeek, Pair<FastingType, Pair<Int, Int>>>>,
    private val currentEditingDay: MutableState<DayOfWeek?>,
    private val selectedFastingType: MutableState<FastingType?>,
    private val timePickerHour: MutableState<Int>,
    private val timePickerMinute: MutableState<Int>,
    private val showTimePickerDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val day = items[index]

        Card(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color.White.copy(alpha = 0.9f)
            )
        ) {
            // The day content is created and immediately invoked with the card's ColumnScope,
            // which places its layout inside the card.
            FastingGoalDayContent(
                day,
                context,
                daySettings,
                currentEditingDay,
                selectedFastingType,
                timePickerHour,
                timePickerMinute,
                showTimePickerDialog
            )(this)
        }
    }
}
