/*
 * Splits the exercise alarm screen's LazyColumn into item sections. Two sections adapt the
 * caller's plain values and callbacks into the MutableState parameters that AlarmCard and
 * ExerciseAlarmSaveButton take. The other two show fixed note text through the private NoteCard.
 * The adapter sections end with a 16dp Spacer, while note cards get the same gap from their own
 * bottom padding.
 */
package com.evvelia.puncmedi.screens.exercise

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.ExerciseAlarm
import com.evvelia.puncmedi.ExerciseDataManager
import com.evvelia.puncmedi.R

// The card over the screen's values: writes to the dialog flag go to showTimePickerDialog, delete to onDelete.
@Composable
internal fun LazyItemScope.exerciseAlarmSettingCardSection(
    isAlarmSet: Boolean,
    selectedHour: Int,
    selectedMinute: Int,
    showTimePickerDialog: (Boolean) -> Unit,
    onDelete: () -> Unit = {}
) {
    // This is a write-only adapter. Reading value always gives false, and every write, including
    // one through the destructured setter, goes to showTimePickerDialog. AlarmCard can therefore
    // ask for the dialog, but it never sees the dialog as open. A new callback gets a new adapter.
    val dialogState = remember(showTimePickerDialog) {
        object : MutableState<Boolean> {
            override var value: Boolean
                get() = false
                set(v) = showTimePickerDialog(v)
            override fun component1() = value
            override fun component2(): (Boolean) -> Unit = { value = it }
        }
    }
    // Each state copy is rebuilt only when its input changes, so AlarmCard sees the caller's
    // latest values. A write AlarmCard makes to a copy is not sent back and is lost at the next
    // change of that input.
    AlarmCard(
        isAlarmSet = remember(isAlarmSet) { mutableStateOf(isAlarmSet) },
        selectedHour = remember(selectedHour) { mutableStateOf(selectedHour) },
        selectedMinute = remember(selectedMinute) { mutableStateOf(selectedMinute) },
        showTimePickerDialog = dialogState,
        onDelete = onDelete
    )
    Spacer(modifier = Modifier.height(16.dp))
}

// The alarm follows the exercise switch of the settings, and can be changed later.
@Composable
internal fun LazyItemScope.exerciseAlarmSettingSwitchSection() {
    NoteCard(stringResource(R.string.exercise_alarm_anytime_note))
}

@Composable
internal fun LazyItemScope.exerciseAlarmSettingSaveSection(
    isAlarmSet: Boolean,
    selectedHour: Int,
    selectedMinute: Int,
    exerciseDataManager: ExerciseDataManager,
    onNext: (ExerciseAlarm) -> Unit,
    alarmPrefs: SharedPreferences,
    context: Context
) {
    // The arguments are positional, and the last three are all MutableState copies keyed like
    // those in the card section. The built button is then invoked with this LazyItemScope as its
    // receiver.
    ExerciseAlarmSaveButton(
        exerciseDataManager, alarmPrefs, context, onNext,
        remember(isAlarmSet) { mutableStateOf(isAlarmSet) },
        remember(selectedHour) { mutableStateOf(selectedHour) },
        remember(selectedMinute) { mutableStateOf(selectedMinute) }
    ).invoke(this)
    Spacer(modifier = Modifier.height(16.dp))
}

// A preview of the review notification and when it rings.
@Composable
internal fun LazyItemScope.exerciseAlarmSettingDemoSection() {
    NoteCard(
        stringResource(R.string.exercise_alarm_notification),
        stringResource(R.string.notification_exercise_content),
        stringResource(R.string.exercise_alarm_schedule_note)
    )
}

/**
 * lines may be empty, which gives a title-only card as in the switch section; each line sits 6dp
 * below the one before it.
 */
@Composable
private fun NoteCard(title: String, vararg lines: String) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(title, color = Color(0xFF333333), fontSize = 14.sp, fontWeight = FontWeight.Medium)
            lines.forEach { Text(it, color = Color(0xFF666666), fontSize = 13.sp, modifier = Modifier.padding(top = 6.dp)) }
        }
    }
}
