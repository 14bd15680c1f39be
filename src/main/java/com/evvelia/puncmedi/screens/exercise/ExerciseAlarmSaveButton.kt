/*
 * Renders a full-width green rounded button. Pressing it turns the shared alarm-on flag and the
 * selected hour and minute states into an ExerciseAlarm, stores it through the manager and
 * preferences, schedules or cancels the review alarm, and then hands the alarm to onNext. The
 * states are read when the button is pressed, so whatever the time picker last wrote is what gets
 * saved.
 */
package com.evvelia.puncmedi.screens.exercise

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.edit
import com.evvelia.puncmedi.ExerciseAlarm
import com.evvelia.puncmedi.ExerciseDataManager
import com.evvelia.puncmedi.MedicineAlarmManager

/** 저장 버튼: 알람 설정 상태를 저장하고 다음 화면으로 이동한다. */
internal class ExerciseAlarmSaveButton(
    private val manager: ExerciseDataManager,
    private val preferences: SharedPreferences,
    private val context: Context,
    private val onNext: (ExerciseAlarm) -> Unit,
    private val isAlarmSet: MutableState<Boolean>,
    private val selectedHour: MutableState<Int>,
    private val selectedMinute: MutableState<Int>,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        // The label is delegated to AlarmCompleteButtonText, which is given the same isAlarmSet
        // state.
        Button(
            { saveAlarm() },
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF4CAF50)),
            shape = RoundedCornerShape(28.dp)
        ) { AlarmCompleteButtonText(isAlarmSet) }
    }

    private fun saveAlarm() {
        // 알람이 꺼져 있으면 시각은 0:00으로 저장한다; id는 기본값을 쓴다.
        val alarm = ExerciseAlarm(hour = if (isAlarmSet.value) selectedHour.value else 0, minute = if (isAlarmSet.value) selectedMinute.value else 0, isActive = isAlarmSet.value)
        // Persisting happens before scheduling and outside the try, so an exception here
        // propagates and skips both the scheduling and onNext.
        manager.saveExerciseAlarm(alarm)
        // The enabled flag is stored separately under exercise_alarm_enabled and matches isActive
        // of the saved alarm.
        preferences.edit { putBoolean("exercise_alarm_enabled", isAlarmSet.value) }
        // Scheduling errors are only logged. The saved alarm and the preference stay written, and
        // onNext still runs.
        try {
            val am = MedicineAlarmManager(context)
            // Example: with the alarm on at 7:05, a review alarm is scheduled for hour 7 and
            // minute 5. The log shows 7:5 because the minute is not zero-padded.
            if (isAlarmSet.value) { am.scheduleExerciseReviewAlarm(selectedHour.value, selectedMinute.value); Log.d("ExerciseAlarm", "운동 리뷰 알람 설정 완료: ${selectedHour.value}:${selectedMinute.value}") }
            else { am.cancelExerciseReviewAlarm(); Log.d("ExerciseAlarm", "운동 리뷰 알람 취소") }
        } catch (e: Exception) { Log.e("ExerciseAlarm", "알람 설정/취소 실패", e) }
        // onNext receives the same object that was saved, so a switched-off alarm arrives as 0:00
        // with isActive false.
        onNext(alarm)
    }
}
