/*
 * Wraps AlarmCardContent in a full-width, rounded, elevated Card and passes every state holder and
 * the delete callback through unchanged, so the card's look and its content can be edited
 * separately. As a LazyItemScope extension, it can only be called from an item inside a lazy list.
 */
package com.evvelia.puncmedi.screens.exercise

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

@Composable
internal fun LazyItemScope.AlarmCard(
    isAlarmSet: MutableState<Boolean>,
    selectedHour: MutableState<Int>,
    selectedMinute: MutableState<Int>,
    showTimePickerDialog: MutableState<Boolean>,
    onDelete: () -> Unit = {}
) {
    // Card's content lambda is a ColumnScope, which is the receiver AlarmCardContent needs.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        AlarmCardContent(
            isAlarmSet = isAlarmSet,
            selectedHour = selectedHour,
            selectedMinute = selectedMinute,
            showTimePickerDialog = showTimePickerDialog,
            onDelete = onDelete
        )
    }
}
