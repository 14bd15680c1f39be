/*
 * Renders the memo card body: a bold title, a 12dp gap, then a multi-line outlined text field
 * bound to a caller-owned MutableState<String>. Each keystroke goes through onValueChange into
 * notes. The state change then recomposes the field with the new value, so notes is the only
 * source of the field's text.
 */
package com.evvelia.puncmedi.screens.fasting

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

internal class MemoCardContent(
    private val notes: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope,
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = stringResource(R.string.fasting_memo_title),
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(12.dp))
            // remember without keys keeps one lambda for as long as this call stays in the
            // composition. It captures the notes given on first composition, so a different state
            // object passed later would not receive edits.
            val onValueChange: (String) -> Unit = remember {
                { value: String -> notes.value = value }
            }
            // The field shows 3 to 5 lines and scrolls past that; singleLine false lets Enter add
            // line breaks.
            OutlinedTextField(
                value = notes.value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                label = {
                    Text(text = stringResource(R.string.fasting_memo_hint))
                },
                minLines = 3,
                maxLines = 5,
                singleLine = false,
            )
        }
    }
}
