package com.evvelia.puncmedi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.components.common.LocalizationHelper
import com.evvelia.puncmedi.ui.theme.PuncmediTheme

/**
 * Opened by the weekly exercise review alarm. "Check" opens today's exercise check in a
 * MainActivity marked from_exercise, whose Back then closes the app; the other buttons only stop
 * the alarm.
 */
class ExerciseAlarmActivity : ComponentActivity() {

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocalizationHelper.setAppLanguage(it) } ?: newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupAlarmWindow(intent.getBooleanExtra("is_full_screen_alarm", false))

        setContent {
            PuncmediTheme {
                AlarmScreenFrame(
                    title = stringResource(R.string.alarm_exercise_title),
                    colors = listOf(Color(0xFF4CAF50), Color(0xFF81C784))
                ) {
                    Text(stringResource(R.string.exercise_goal_check_time), fontSize = 20.sp, color = Color.Black, textAlign = TextAlign.Center)
                    Text(stringResource(R.string.alarm_timer_instruction), color = Color.Gray, textAlign = TextAlign.Center)
                    AlarmButton(stringResource(R.string.exercise_check_achievement)) {
                        stopAlarm("exercise_review", AlarmReceiver.getExerciseNotificationId())
                        startActivity(
                            Intent(this@ExerciseAlarmActivity, MainActivity::class.java)
                                .putExtra("screen", "exercise_today_check")
                                .putExtra("from_exercise", true)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                        finish()
                    }
                    AlarmButton(stringResource(R.string.exercise_later), outlined = true) {
                        stopAlarm("exercise_review", AlarmReceiver.getExerciseNotificationId())
                        finish()
                    }
                    AlarmButton(stringResource(R.string.alarm_dismiss), outlined = true) {
                        stopAlarm("exercise_review", AlarmReceiver.getExerciseNotificationId())
                        finish()
                    }
                }
            }
        }
    }
}
