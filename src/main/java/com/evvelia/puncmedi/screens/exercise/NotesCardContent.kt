/*
 * Wraps the notes editor in a full-width, rounded, nearly opaque white card inside a lazy list
 * item. The shared notes state passes unchanged to NotesFieldContent, which both reads and writes
 * it.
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

// 备注输入框外层内容，负责创建带背景的 Card 包裹文本框。
internal class NotesCardContent(private val notes: MutableState<String>) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        val cardModifier = Modifier.fillMaxWidth()
        val colors = CardDefaults.cardColors(
            containerColor = Color.White.copy(alpha = 0.9f)
        )
        Card(
            modifier = cardModifier,
            shape = RoundedCornerShape(16.dp),
            colors = colors,
            content = { NotesFieldContent(notes).invoke(this) }
        )
    }
}
