/*
 * Draws a titled, multi-line notes editor bound to a caller-owned string state. The field shows
 * the state's current value, and each keystroke writes the new text back, which triggers
 * recomposition with that text. Because the state comes from outside, edits are visible wherever
 * else it is read.
 */
package com.evvelia.puncmedi.screens.exercise

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.R

// 备注输入框主体内容，负责展示标题和可编辑备注文本框。
internal class NotesFieldContent(private val notes: MutableState<String>) {
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = stringResource(R.string.exercise_memo_title),
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(12.dp))
            // Reading the value during composition subscribes this composable, so writes from
            // elsewhere also refresh the field.
            val currentValue = notes.value
            val fieldModifier = Modifier.fillMaxWidth()
            // Remembered without keys, so one lambda is reused across recompositions, bound to the
            // notes instance from the first composition.
            val onNotesChange = remember { { newNotes: String -> notes.value = newNotes } }
            OutlinedTextField(
                value = currentValue,
                onValueChange = onNotesChange,
                modifier = fieldModifier,
                label = { Text(stringResource(R.string.exercise_memo_placeholder)) },
                maxLines = 5,
                minLines = 3
            )
        }
    }
}
