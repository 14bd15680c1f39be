/*
 * Shows an editable memo as one card in a lazy list. The text lives in a MutableState that the
 * caller owns, so whatever the caller does with that state decides whether the memo is kept or
 * reset. The field reads notes.value each time it is composed and writes every edit straight back
 * to it, so the state and the field stay in step.
 */
package com.evvelia.puncmedi.screens.medication

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.R

/**
 * notes belongs to the caller. Each edit replaces the whole string, and that write makes anything
 * reading notes.value compose again.
 */
internal class MedicineTodayCheckNotesItem(private val notes: MutableState<String>) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // A white container at 0.9 alpha lets whatever is behind the card show through faintly.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color.White.copy(alpha = 0.9f)
            )
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = R.string.medicine_today_memo_title),
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(12.dp))

                // minLines 3 and maxLines 5 set the height of the field, not how long the text can
                // be.
                OutlinedTextField(
                    value = notes.value,
                    onValueChange = { notes.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    readOnly = false,
                    label = { Text(stringResource(id = R.string.medicine_today_memo_hint)) },
                    maxLines = 5,
                    minLines = 3
                )
            }
        }
    }
}
