/*
 * Renders one medication as a card showing a thumbnail or name initials, the name with an edit
 * control, a summary of alarm times, and buttons to add or delete times. The time summary prefers
 * the structured alarm schedules, formatted by formatAlarmSchedules with day abbreviations from
 * getDayOfWeekText, and falls back to the plain alarm time list. Renaming runs through a
 * remembered flag that opens MedicineNameEditDialog. A confirmed name is copied into the item,
 * saved through the data manager, then reported to the caller. Selection changes only the card's
 * colours and border.
 */
package com.evvelia.puncmedi.components.medication

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.evvelia.puncmedi.AlarmTime
import com.evvelia.puncmedi.MedicineDataManager
import com.evvelia.puncmedi.MedicineItem
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.dialogs.MedicineNameEditDialog
import java.io.File

/**
 * Apart from the dialog flag, the card keeps no state of its own and draws straight from item.
 * After onMedicineUpdated, the caller must pass the updated item back in before the new name
 * appears.
 */
@Composable
fun TimeSettingCard(
    item: MedicineItem,
    isSelected: Boolean = false,
    dataManager: MedicineDataManager,
    onMedicineUpdated: (MedicineItem) -> Unit,
    onTimeSettingClick: () -> Unit,
    onTimeDeletingClick: () -> Unit
) {
    // The dialog visibility is remembered per card instance, so it resets if the card leaves
    // composition. Both the name text and the edit icon set it to true.
    var showEditDialog by remember { mutableStateOf(false) }
    
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isSelected) Color(0xFFE3F2FD) else Color.White
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = if (isSelected) BorderStroke(2.dp, Color(0xFF2196F3)) else null
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 약물 이미지
            if (item.imagePath.isNotEmpty()) {
                // Only a non-empty imagePath reaches this branch. The path is wrapped in a File,
                // so it must be a local filesystem path, not a URI string.
                AsyncImage(
                    model = File(item.imagePath),
                    contentDescription = item.name,
                    modifier = Modifier
                        .size(60.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.Gray.copy(alpha = 0.1f)),
                    contentScale = ContentScale.Crop
                )
            } else {
                Box(
                    modifier = Modifier
                        .size(60.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.Gray.copy(alpha = 0.1f)),
                    contentAlignment = Alignment.Center
                ) {
                    // take(2) returns the first two characters, or the whole name if it is
                    // shorter. An empty name leaves the placeholder box blank.
                    Text(
                        text = item.name.take(2),
                        color = Color.Gray,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            
            Spacer(modifier = Modifier.width(16.dp))
            
            // 약물 정보
            Column(
                modifier = Modifier.weight(1f)
            ) {
                // 약물명과 수정 버튼
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the name all leftover width in the row, which keeps the
                    // edit icon pinned to the end even for long names.
                    Text(
                        text = item.name,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier
                            .weight(1f)
                            .clickable { showEditDialog = true }
                    )
                    IconButton(
                        onClick = { showEditDialog = true }
                    ) {
                        Icon(
                            imageVector = Icons.Default.Edit,
                            contentDescription = stringResource(R.string.edit)
                        )
                    }
                }
                
                // 알람 시간 정보
                val alarmSchedules = item.alarmSchedules ?: emptyList()
                // Schedules take precedence. Whenever alarmSchedules is non-empty, alarmTimes is
                // ignored, even if it has entries. Only when schedules are null or empty are
                // alarmTimes joined with a comma and space, so two entries 08:00 and 20:00 become
                // "08:00, 20:00".
                val timeText = if (alarmSchedules.isNotEmpty()) {
                    formatAlarmSchedules(alarmSchedules)
                } else if (item.alarmTimes.isNotEmpty()) {
                    item.alarmTimes.joinToString(", ")
                } else {
                    stringResource(R.string.medication_time_not_set)
                }
                
                // The text is grey only when both sources are empty, which matches the not-set
                // branch above; any time or schedule makes it green.
                val timeColor = if (item.alarmTimes.isEmpty() && alarmSchedules.isEmpty()) {
                    Color.Gray
                } else {
                    Color(0xFF4CAF50)
                }
                
                // The text can span several lines because formatAlarmSchedules puts each schedule
                // on its own line.
                Text(
                    text = timeText,
                    color = timeColor,
                    fontSize = 14.sp,
                    lineHeight = 18.sp
                )
            }
            
            // 버튼들 (카드 내부에 표시)
            Column {
                // 시간 설정 버튼
                Button(
                    onClick = onTimeSettingClick,
                    modifier = Modifier
                        .width(90.dp)
                        .height(36.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF2196F3)
                    )
                ) {
                    Text(
                        text = stringResource(R.string.medication_add_time),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        color = Color.White
                    )
                }
                
                // 시간 삭제 버튼
                if (item.alarmTimes.isNotEmpty() || !item.alarmSchedules.isNullOrEmpty()) {
                    // The delete button and its spacer appear under the same condition that makes
                    // the time text green: at least one alarm time or schedule exists.
                    Spacer(modifier = Modifier.height(4.dp))
                    Button(
                        onClick = onTimeDeletingClick,
                        modifier = Modifier
                            .width(90.dp)
                            .height(36.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFFF5722)
                        )
                    ) {
                        Text(
                            text = stringResource(R.string.delete),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            color = Color.White
                        )
                    }
                }
            }
        }
    }
    
    // 약물명 수정 다이얼로그
    if (showEditDialog) {
        // On confirm, copy keeps every other field of the item. The update is saved through
        // dataManager first, then the caller is notified, then the dialog closes. Dismissing only
        // closes the dialog and saves nothing.
        MedicineNameEditDialog(
            currentName = item.name,
            onNameChanged = { newName ->
                val updatedMedicine = item.copy(name = newName)
                dataManager.updateMedicine(updatedMedicine)
                onMedicineUpdated(updatedMedicine)
                showEditDialog = false
            },
            onDismiss = { showEditDialog = false }
        )
    }
}

/**
 * Maps day numbers to short names, with Monday as 1 and Sunday as 7. A set of seven days yields
 * the daily text; any other set yields the short names concatenated with no separator.
 */
@Composable
private fun getDayOfWeekText(daysOfWeek: Set<Int>): String {
    val context = LocalContext.current
    // Only the primary locale's language is checked. An English locale moves Sunday to the front;
    // every other language keeps Monday-first order.
    val isEnglish = context.resources.configuration.locales[0].language == "en"
    
    val dayNames = mapOf(
        1 to stringResource(R.string.day_short_monday),
        2 to stringResource(R.string.day_short_tuesday),
        3 to stringResource(R.string.day_short_wednesday),
        4 to stringResource(R.string.day_short_thursday),
        5 to stringResource(R.string.day_short_friday),
        6 to stringResource(R.string.day_short_saturday),
        7 to stringResource(R.string.day_short_sunday)
    )
    
    // The check counts set entries, so seven distinct day numbers yield the daily text whatever
    // their order.
    return if (daysOfWeek.size == 7) {
        stringResource(R.string.medication_daily_schedule)
    } else {
        // 영어일 때는 일요일을 맨 앞에 배치
        val sortedDays = if (isEnglish) {
            // Example: {3, 7, 1} sorts to [1, 3, 7], then becomes [7] + [1, 3] = [7, 1, 3], so
            // English shows Sunday, Monday, Wednesday. Other languages keep [1, 3, 7].
            daysOfWeek.sorted().filter { it == 7 } + 
            daysOfWeek.sorted().filter { it != 7 }
        } else {
            daysOfWeek.sorted()
        }
        // A number with no entry in dayNames becomes an empty string and simply disappears from
        // the output.
        sortedDays.map { dayNames[it] ?: "" }.joinToString("")
    }
}

@Composable
private fun formatAlarmSchedules(alarmSchedules: List<AlarmTime>): String {
    // This repeats the caller's emptiness check so the function also returns the not-set text when
    // called on its own.
    if (alarmSchedules.isEmpty()) return stringResource(R.string.medication_time_not_set)
    
    // Each schedule becomes its time followed by the day text in parentheses, and entries are
    // joined by newlines. For example, time 08:00 with days {1, 3} gives "08:00 (" plus the Monday
    // and Wednesday short names plus ")".
    return alarmSchedules.map { schedule ->
        val timeText = schedule.time
        // Calling a composable inside this lambda is allowed because map is an inline function, so
        // the call runs within formatAlarmSchedules' composition.
        val dayText = getDayOfWeekText(schedule.daysOfWeek)
        "$timeText ($dayText)"
    }.joinToString("\n")
}
