/*
 * Closes the medication setup flow with a check icon, a done title, a message that depends on the
 * alarm answer, and the schedule summary the alarm question showed. Nothing is stored or scheduled
 * here: the screen only reads medicineItems and isAlarmAccepted and passes the button's tap to
 * onNavigateToTodayCheck.
 */
package com.evvelia.puncmedi.screens.medication

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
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
import com.evvelia.puncmedi.MedicineItem
import com.evvelia.puncmedi.R

/** End of the setup flow: what was set, whether alarms ring, and the way to today's check. */
@Composable
fun CompletionScreen(
    medicineItems: List<MedicineItem>,
    isAlarmAccepted: Boolean,
    onNavigateToTodayCheck: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Decorative only, so contentDescription is null and screen readers skip it.
        Icon(
            Icons.Default.CheckCircle,
            contentDescription = null,
            tint = Color.White,
            modifier = Modifier.padding(top = 16.dp).size(56.dp)
        )
        Text(
            text = stringResource(R.string.medication_time_setup_complete),
            color = Color.White,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(vertical = 8.dp)
        )
        // true, from the alarm screen's yes button, picks the alarm-complete text; false picks the
        // self-management text.
        Text(
            text = stringResource(if (isAlarmAccepted) R.string.medication_alarm_complete_message else R.string.medication_self_management_message),
            color = Color.White,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(bottom = 16.dp)
        )
        // weight(1f) lets the summary card take the height left between the texts and the button.
        // The button stays at the bottom and the list scrolls inside the card.
        MedicineScheduleSummary(medicineItems, Modifier.weight(1f))
        Button(
            onClick = onNavigateToTodayCheck,
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).height(56.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color(0xFF6B73FF))
        ) {
            Text(stringResource(R.string.medication_today_record), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}
