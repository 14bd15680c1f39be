/*
 * Shows the intake times the user picked and asks whether they should ring, then passes the answer
 * on. Each button first makes a MedicineAlarmManager from the captured context and acts on every
 * medicine. Only then does it call onNavigateToCompletion, with true after scheduling and false
 * after cancelling. MedicineScheduleSummary is internal, so CompletionScreen can show the same
 * card.
 */
package com.evvelia.puncmedi.screens.medication

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.MedicineAlarmManager
import com.evvelia.puncmedi.MedicineItem
import com.evvelia.puncmedi.R

/**
 * Asks whether the intake times should ring. Yes schedules every medicine's weekday alarms, no
 * cancels the ones time setting already armed; either way the completion screen follows.
 */
@Composable
fun AlarmAcceptScreen(
    medicineItems: List<MedicineItem>,
    onNavigateToCompletion: (Boolean) -> Unit
) {
    // Read during composition because the click lambdas below run outside it and cannot read
    // LocalContext themselves.
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.medication_scheduled_times),
            color = Color.White,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(vertical = 16.dp)
        )
        // weight(1f) gives the card whatever height the texts and buttons leave over. The prompt
        // and buttons stay at the bottom while a long list scrolls inside the card.
        MedicineScheduleSummary(medicineItems, Modifier.weight(1f))
        Text(
            text = stringResource(R.string.medication_alarm_request),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(vertical = 16.dp)
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Scheduling comes before navigation, so the completion screen is reached only after
            // scheduleAlarmSchedules has returned.
            Button(
                onClick = {
                    MedicineAlarmManager(context).scheduleAlarmSchedules(medicineItems)
                    onNavigateToCompletion(true)
                },
                modifier = Modifier.weight(1f).height(56.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color(0xFF6B73FF))
            ) {
                Text(stringResource(R.string.medication_alarm_yes), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
            // One manager serves every medicine. An empty list cancels nothing and still navigates
            // with false.
            Button(
                onClick = {
                    val alarmManager = MedicineAlarmManager(context)
                    medicineItems.forEach { alarmManager.cancelAllAlarmSchedules(it) }
                    onNavigateToCompletion(false)
                },
                modifier = Modifier.weight(1f).height(56.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White.copy(alpha = 0.2f), contentColor = Color.White)
            ) {
                Text(stringResource(R.string.medication_alarm_no), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/** One card listing each medicine with its "time (days)" schedules, or its plain times. */
@Composable
internal fun MedicineScheduleSummary(medicineItems: List<MedicineItem>, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.9f))
    ) {
        LazyColumn(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Items are addressed by index, so each entry reads medicineItems[index] itself.
            items(medicineItems.size) { index ->
                val medicine = medicineItems[index]
                // alarmSchedules win over alarmTimes: there is one line per schedule, each the
                // time followed by its days in brackets. Without schedules, two times a and b show
                // as "a, b" on one line.
                val times = if (medicine.alarmSchedules.isNotEmpty()) {
                    medicine.alarmSchedules.joinToString("\n") {
                        "${it.time} (${com.evvelia.puncmedi.dialogs.dayOfWeekText(context, it.daysOfWeek)})"
                    }
                } else if (medicine.alarmTimes.isNotEmpty()) {
                    medicine.alarmTimes.joinToString(", ")
                } else {
                    // Reached only when both lists are empty. stringResource is allowed here
                    // because the item lambda is itself composable.
                    stringResource(R.string.medication_no_scheduled_times)
                }
                Column {
                    Text(text = medicine.name, color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text(text = times, color = Color.Gray, fontSize = 14.sp)
                }
            }
        }
    }
}
