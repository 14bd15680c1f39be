/*
 * Builds the two message screens that open and close the exercise setup flow on one shared layout.
 * ExerciseInitialScreen and ExerciseCompletionScreen each pass an icon, a title, a description,
 * the card lines and their buttons to ExerciseMessageScreen. That layout stacks these in a fixed
 * order and centers the group vertically. Neither screen holds state; every action leaves through
 * a callback.
 */
package com.evvelia.puncmedi.screens.exercise

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.R

// Intro of the exercise tab: start planning, or go straight to today's record.
@Composable
fun ExerciseInitialScreen(onStartSetup: () -> Unit, onEditExercise: () -> Unit) {
    // The two card lines are shown as given, one Text each, under the fitness icon.
    ExerciseMessageScreen(
        icon = { Icon(Icons.Default.FitnessCenter, contentDescription = null, tint = Color(0xFF4CAF50), modifier = Modifier.size(56.dp)) },
        title = stringResource(R.string.exercise_management_title),
        description = stringResource(R.string.exercise_management_description),
        lines = listOf(stringResource(R.string.exercise_self_management), stringResource(R.string.exercise_free_record_management))
    ) {
        // The filled button starts goal planning through onStartSetup; the outlined one below
        // bypasses planning and calls onEditExercise.
        Button(
            onClick = onStartSetup,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color(0xFF4CAF50))
        ) {
            Text(stringResource(R.string.exercise_goal_planning), fontSize = 17.sp, fontWeight = FontWeight.Bold)
        }
        OutlinedButton(
            onClick = onEditExercise,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White)
        ) {
            Text(stringResource(R.string.exercise_go_to_management), fontSize = 17.sp, fontWeight = FontWeight.Bold)
        }
    }
}

// Setup done: the review alarm time, or managing it oneself.
@Composable
fun ExerciseCompletionScreen(alarmTime: String, isAlarmActive: Boolean, onDismiss: () -> Unit) {
    ExerciseMessageScreen(
        icon = { Icon(Icons.Default.CheckCircle, contentDescription = null, tint = Color(0xFF4CAF50), modifier = Modifier.size(56.dp)) },
        title = stringResource(R.string.exercise_completion),
        description = stringResource(R.string.exercise_completed_description),
        lines = if (isAlarmActive) {
            listOf(stringResource(R.string.exercise_alarm_setup_complete), alarmTime, stringResource(R.string.exercise_goal_check_time))
        } else {
            listOf(stringResource(R.string.exercise_self_management), stringResource(R.string.exercise_self_notification))
        }
    ) {
        // This is the only button, so onDismiss is the sole way out of this screen.
        Button(
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color(0xFF4CAF50))
        ) {
            Text(stringResource(R.string.exercise_go_to_management), fontSize = 17.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Shared layout: title, description, a card with the icon and the lines, then the buttons. icon
 * and buttons are composable slots, so each caller decides their content; the buttons render
 * inside the same Column and get its 16dp spacing.
 */
@Composable
private fun ExerciseMessageScreen(
    icon: @Composable () -> Unit,
    title: String,
    description: String,
    lines: List<String>,
    buttons: @Composable () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(title, color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Text(description, color = Color.White, fontSize = 16.sp, textAlign = TextAlign.Center)
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.9f))
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                icon()
                // Each line is its own centered Text, 8dp apart; an empty list leaves only the
                // icon in the card.
                lines.forEach { Text(it, color = Color.Black, fontSize = 16.sp, textAlign = TextAlign.Center) }
            }
        }
        buttons()
    }
}
