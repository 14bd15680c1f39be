/*
 * Builds the day's check screen from the medicine list, the data manager and a date string fixed
 * at first composition. Records for that date and the day's memo are read once into remembered
 * state. Each medicine row gets the records state, the data manager, the alarm manager and the
 * date; the memo item gets the memo state. On first composition syncFromStorage is called. The due
 * list is filtered again from medicineItems on every recomposition, and when nothing is due a card
 * explaining why replaces the list and buttons.
 */
package com.evvelia.puncmedi.screens.medication

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.evvelia.puncmedi.MedicineDataManager
import com.evvelia.puncmedi.MedicineItem
import com.evvelia.puncmedi.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Today's intake check: the medicines due today with one slot per time (tapping a slot stores or
 * removes its record at once), and the day's memo, saved with the save button.
 */
@Composable
fun MedicineTodayCheckScreen(
    medicineItems: List<MedicineItem>,
    dataManager: MedicineDataManager,
    onNavigateToMain: () -> Unit,
    syncFromStorage: () -> Unit,
    onNavigateToPhotoCapture: () -> Unit
) {
    // Kept for MedicineAlarmManager and for the toast in the save button, which runs outside
    // composition.
    val context = LocalContext.current
    // Formatted once as yyyy-MM-dd and remembered, so it stays the same while this screen stays
    // composed, even across midnight. Stored records and the memo are matched against this exact
    // string.
    val today = remember { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()) }
    // Only records whose date equals today are kept. The same state object is passed to every
    // medicine row.
    val todayRecords = remember { mutableStateOf(dataManager.loadRecords().filter { it.date == today }) }
    // Today's memo, handed to the notes item and written to storage by the save button below.
    val notes = remember { mutableStateOf(dataManager.getMemoForDate(today)) }
    // One remembered manager shared by every row.
    val alarmManager = remember { MedicineAlarmManager(context) }
    // 1=Mon..7=Sun, as AlarmTime.daysOfWeek counts.
    val todayIndex = remember { (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1 }

    // Runs once when the screen enters composition (key Unit). todayMedicines is not remembered,
    // so any new medicineItems the caller passes afterwards are filtered again.
    LaunchedEffect(Unit) { syncFromStorage() }

    // Medicines with schedules are due when one enabled schedule holds today; the others when they
    // have any time (daily).
    val todayMedicines = medicineItems.filter { medicine ->
        if (medicine.alarmSchedules.isNotEmpty()) {
            // A disabled schedule never counts. Tracing todayIndex: Sunday is 1 in Calendar, so (1
            // + 5) % 7 + 1 = 7; Monday 2 gives 7 % 7 + 1 = 1; Saturday 7 gives 12 % 7 + 1 = 6.
            medicine.alarmSchedules.any { it.isEnabled && todayIndex in it.daysOfWeek }
        } else {
            // Without schedules there are no days to check, so any time makes the medicine due
            // every day; an empty time list leaves it out.
            medicine.alarmTimes.isNotEmpty()
        }
    }

    Column(modifier = Modifier.fillMaxSize().padding(start = 16.dp, top = 16.dp, end = 16.dp)) {
        Box(modifier = Modifier.fillMaxWidth()) {
            IconButton(
                onClick = onNavigateToMain,
                modifier = Modifier.align(Alignment.CenterStart).background(Color.White.copy(alpha = 0.2f), RoundedCornerShape(12.dp))
            ) {
                Icon(Icons.Default.ArrowBack, contentDescription = stringResource(R.string.medicine_today_back_button), tint = Color.White)
            }
            Text(
                text = stringResource(R.string.medicine_today_record_title),
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(modifier = Modifier.height(16.dp))

        // There are two empty cases: no medicines at all, or medicines none of which is due today.
        // noMedicines picks the texts and decides whether the add button shows.
        if (todayMedicines.isEmpty()) {
            val noMedicines = medicineItems.isEmpty()
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.9f))
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(if (noMedicines) R.string.medicine_no_medicines else R.string.medicine_no_medicines_today),
                        color = Color.Black,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = stringResource(if (noMedicines) R.string.medicine_no_medicines_description else R.string.medicine_no_medicines_today_description),
                        color = Color.Gray,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(top = 8.dp)
                    )
                    if (noMedicines) {
                        Button(
                            onClick = onNavigateToPhotoCapture,
                            modifier = Modifier.padding(top = 16.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6B73FF))
                        ) {
                            Text(stringResource(R.string.medicine_add_button), color = Color.White)
                        }
                    }
                }
            }
        } else {
            // weight(1f) lets the list take the height above the button row: one entry per due
            // medicine, then the memo as the last item.
            LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // MedicineTodayCheckItemContent returns a function that is invoked with this item
                // scope and the index.
                items(todayMedicines.size) { index ->
                    MedicineTodayCheckItemContent(todayMedicines, todayRecords, dataManager, alarmManager, today)(this, index)
                }
                item { MedicineTodayCheckNotesItem(notes)(this) }
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Button(
                    onClick = {
                        val message = try {
                            // Only the memo is written here. An exception from saveDailyMemo is
                            // caught and reported with the error toast.
                            dataManager.saveDailyMemo(today, notes.value)
                            R.string.medicine_record_saved_toast
                        } catch (e: Exception) {
                            R.string.medicine_save_error_toast
                        }
                        Toast.makeText(context, context.getString(message), Toast.LENGTH_SHORT).show()
                    },
                    modifier = Modifier.weight(1f).height(56.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color(0xFF6B73FF))
                ) {
                    Text(stringResource(R.string.medicine_record_save), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
                // Same photo callback as the empty-state add button.
                Button(
                    onClick = onNavigateToPhotoCapture,
                    modifier = Modifier.weight(1f).height(56.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White.copy(alpha = 0.2f), contentColor = Color.White)
                ) {
                    Text(stringResource(R.string.medicine_add_button), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
