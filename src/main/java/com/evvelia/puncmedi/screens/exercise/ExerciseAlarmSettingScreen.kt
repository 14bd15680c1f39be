/*
 * Sets up the exercise review alarm: a title, a description, a scrolling list of sections, and a
 * dialog for picking an hour and minute. The chosen time is held in Compose state. It starts from
 * the last time confirmed in the dialog, which is kept in shared preferences, and is replaced once
 * if the data manager loads an active alarm. The card section opens the dialog and can clear the
 * time. The save section receives the current time, the alarm flag, the data manager and onNext.
 * Confirming the dialog is the only step here that writes the picked time back to preferences.
 */
package com.evvelia.puncmedi.screens.exercise

import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TimeInput
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.evvelia.puncmedi.ExerciseAlarm
import com.evvelia.puncmedi.ExerciseDataManager
import com.evvelia.puncmedi.R

/**
 * Needs the experimental opt-in because it uses TimeInput and rememberTimePickerState.
 * exerciseDataManager is read once on entry and is also handed to the save section together with
 * onNext.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExerciseAlarmSettingScreen(
    exerciseDataManager: ExerciseDataManager,
    onNext: (ExerciseAlarm) -> Unit
) {
    val context = LocalContext.current
    // Wrapped in remember so the preferences lookup is not repeated on each recomposition. Both
    // keys read below default to 0, so the first run starts at 00:00.
    val prefs = remember { context.getSharedPreferences("time_picker_settings", Context.MODE_PRIVATE) }
    var lastSetHour by remember { mutableStateOf(prefs.getInt("last_exercise_hour", 0)) }
    var lastSetMinute by remember { mutableStateOf(prefs.getInt("last_exercise_minute", 0)) }
    // Starts from the last confirmed dialog time. The LaunchedEffect below may overwrite it with a
    // saved alarm's time.
    var selectedHour by remember { mutableStateOf(lastSetHour) }
    var selectedMinute by remember { mutableStateOf(lastSetMinute) }
    // Becomes true only after an active saved alarm loads or the dialog is confirmed. onDelete
    // sets it back to false.
    var isAlarmSet by remember { mutableStateOf(false) }
    var showTimePickerDialog by remember { mutableStateOf(false) }
    val alarmPrefs = remember { context.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE) }
    val isExerciseAlarmEnabled by remember { mutableStateOf(alarmPrefs.getBoolean("exercise_alarm_enabled", true)) }
    // is24Hour keeps the hour in 0..23. The initial values are read only when this state is first
    // created, so later changes to lastSetHour do not move the picker. The picker keeps whatever
    // the user last entered, even after Cancel.
    val timePickerState = rememberTimePickerState(initialHour = lastSetHour, initialMinute = lastSetMinute, is24Hour = true)

    // Keyed on Unit, so it runs once when the screen enters composition. A missing or inactive
    // alarm leaves the preference-based time in place and isAlarmSet false. For example, a stored
    // active alarm at 18:45 shows 18:45 as set, while the picker still opens at the last confirmed
    // time.
    LaunchedEffect(Unit) {
        val savedAlarm = exerciseDataManager.loadExerciseAlarm()
        savedAlarm?.let {
            if (it.isActive) {
                selectedHour = it.hour
                selectedMinute = it.minute
                isAlarmSet = true
                Log.d("ExerciseAlarm", "저장된 알람 로드: ${it.hour}:${it.minute}")
            }
        }
    }


    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F5F5))
            .padding(16.dp, 16.dp, 16.dp, 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.exercise_review_alarm_title),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF333333),
            modifier = Modifier.padding(top = 0.dp, bottom = 0.dp)
        )
        Text(
            text = stringResource(R.string.exercise_review_alarm_description),
            fontSize = 16.sp,
            color = Color(0xFF666666),
            modifier = Modifier.padding(top = 12.dp, bottom = 12.dp)
        )
        // Holds four fixed items in this order: the time card, the switch, the save section and
        // the demo section.
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item {
                // Passes a setter so the card can open the dialog. onDelete clears the flag and
                // resets the shown time to 0:00, but it leaves the stored preference keys
                // unchanged.
                exerciseAlarmSettingCardSection(
                    isAlarmSet = isAlarmSet,
                    selectedHour = selectedHour,
                    selectedMinute = selectedMinute,
                    showTimePickerDialog = { showTimePickerDialog = it },
                    onDelete = { isAlarmSet = false; selectedHour = 0; selectedMinute = 0 }
                )
            }

            item {
                exerciseAlarmSettingSwitchSection()
            }

            item {
                // Gets the current state values on every recomposition, so it always sees the same
                // time and flag that the card shows.
                exerciseAlarmSettingSaveSection(
                    isAlarmSet = isAlarmSet,
                    selectedHour = selectedHour,
                    selectedMinute = selectedMinute,
                    exerciseDataManager = exerciseDataManager,
                    onNext = onNext,
                    alarmPrefs = alarmPrefs,
                    context = context
                )
            }

            item {
                exerciseAlarmSettingDemoSection()
            }
        }
    }

    // 시계 선택 다이얼로그
    if (showTimePickerDialog) {
        // Dismissing by tapping outside or pressing back closes the dialog the same way Cancel
        // does, with no state change.
        Dialog(onDismissRequest = { showTimePickerDialog = false }) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 5.dp, vertical = 16.dp),
                shape = RoundedCornerShape(16.dp)
            ) {
                Column(
                    modifier = Modifier.padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp)
                ) {
                    Text(
                        text = stringResource(R.string.exercise_alarm_time_setting_title),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = Color(0xFF254C2B),
                        modifier = Modifier.padding(bottom = 16.dp)
                    )
                    
                    // 시계 선택 UI
                    TimeInput(
                        state = timePickerState
                    )
                    
                    // 버튼들
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Only hides the dialog. The selected time and the preferences keep their
                        // earlier values.
                        Button(
                            onClick = {
                                showTimePickerDialog = false
                            },
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFF6B7280)
                            ),
                            shape = RoundedCornerShape(6.dp)
                        ) {
                            Text(stringResource(R.string.cancel))
                        }
                        
                        // Copies the picker's time into both the displayed values and the last-set
                        // values, then persists it. apply() updates the in-memory preferences at
                        // once and writes to disk in the background. For example, picking 07:30
                        // stores 7 and 30, and the next time the screen is created the picker
                        // starts at 07:30.
                        Button(
                            onClick = {
                                // 선택한 시각을 저장하고 알람 설정 상태로 전환
                                selectedHour = timePickerState.hour
                                selectedMinute = timePickerState.minute
                                lastSetHour = timePickerState.hour
                                lastSetMinute = timePickerState.minute
                                prefs.edit()
                                    .putInt("last_exercise_hour", timePickerState.hour)
                                    .putInt("last_exercise_minute", timePickerState.minute)
                                    .apply()
                                isAlarmSet = true
                                showTimePickerDialog = false
                            },
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFF2E8B57)
                            ),
                            shape = RoundedCornerShape(6.dp)
                        ) {
                            Text(stringResource(R.string.confirm))
                        }
                    }
                }
            }
        }
    }
}
