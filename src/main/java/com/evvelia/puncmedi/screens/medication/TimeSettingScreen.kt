/*
 * Lets the user attach alarm times to each medicine in a list and remove them again, and offers a
 * next button once every newly added medicine has at least one alarm. TimeSettingScreen splits the
 * shared medicineItems list into newly added and existing rows. Each row's chips and plus button
 * store the row's list position in selectedItemIndex and then raise one of two dialogs. The time
 * picker dialog, which embeds DayOfWeekSelector for weekdays, appends a time and a schedule, and
 * the delete dialog removes them. Each edit goes through the same steps in the same order: the
 * alarm manager, then the list slot at selectedItemIndex, then dataManager. The last confirmed
 * hour and minute are kept in shared preferences.
 */
package com.evvelia.puncmedi.screens.medication

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.evvelia.puncmedi.AlarmTime
import com.evvelia.puncmedi.MedicineAlarmManager
import com.evvelia.puncmedi.MedicineDataManager
import com.evvelia.puncmedi.MedicineItem
import com.evvelia.puncmedi.MedicineType
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.dialogs.TimeDeleteDialog

/**
 * medicineItems is edited in place: each dialog handler replaces the element at selectedItemIndex
 * with a copied MedicineItem, so callers holding the same list see the change.
 * newlyAddedMedicineIds decides only two things: which section a row goes in and whether the next
 * button shows. onNext is called only from that button. Row positions are looked up by id in
 * medicineItems, not taken from the section's own index. Handlers therefore write to the list slot
 * holding the first item with that id.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimeSettingScreen(
    medicineItems: MutableList<MedicineItem>,
    newlyAddedMedicineIds: Set<String>,
    dataManager: MedicineDataManager,
    onNext: () -> Unit
) {
    // Index into medicineItems (not into a section list) of the medicine the open dialog acts on;
    // null while no dialog is open. Both dialogs require it to be non-null. Every close path sets
    // it back to null: picker dismiss, cancel and OK, and all three delete-dialog callbacks.
    var selectedItemIndex by remember { mutableStateOf<Int?>(null) }
    // Raised by the plus button and by the "not set" chip; cleared by the picker's dismiss, cancel
    // and OK paths.
    var showTimePickerDialog by remember { mutableStateOf(false) }
    // Raised by tapping any time chip. The dialog then works on the whole medicine, because the
    // tapped time itself is not recorded.
    var showTimeDeleteDialog by remember { mutableStateOf(false) }
    
    // Used for the preference file and for each MedicineAlarmManager built inside the click
    // handlers.
    val context = LocalContext.current
    
    // Remembered so the preference lookup happens once while this screen stays composed, not on
    // every recomposition.
    val sharedPrefs = remember {
        context.getSharedPreferences("time_picker_settings", Context.MODE_PRIVATE)
    }
    
    // Last confirmed picker hour and minute. Each defaults to 0, giving 00:00, when nothing has
    // been saved yet. They seed the time picker so that a new alarm starts at the previously
    // chosen time.
    var lastHour by remember { mutableStateOf(sharedPrefs.getInt("last_medicine_hour", 0)) }
    var lastMinute by remember { mutableStateOf(sharedPrefs.getInt("last_medicine_minute", 0)) }
    
    // The state is created at screen level, so it survives the dialog closing and reopening.
    // 24-hour mode matches the zero-padded HH:mm strings built in the OK handler.
    val timePickerState = rememberTimePickerState(
        initialHour = lastHour,
        initialMinute = lastMinute,
        is24Hour = true
    )
    
    // Weekdays for the next schedule, numbered 1 (Monday) to 7 (Sunday), matching the labels in
    // DayOfWeekSelector. It starts as every day and is reset to every day whenever the picker
    // closes by any path.
    var selectedDaysOfWeek by remember { mutableStateOf(setOf(1, 2, 3, 4, 5, 6, 7)) }

    // Both partitions are recomputed from medicineItems on each recomposition of this function,
    // and every item lands in exactly one of them. Closing a dialog changes state read here, which
    // recomposes the function and rebuilds the sections from the edited list.
    val newlyAdded = medicineItems.filter { newlyAddedMedicineIds.contains(it.id) }
    val existing = medicineItems.filter { !newlyAddedMedicineIds.contains(it.id) }
    
    // Title on top, then the list area weighted to take the remaining height, then the optional
    // next button. Bottom padding is 0 so the button row's own padding sets the final gap.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color(0xFFF5F5F5))
            .padding(start = 16.dp, top = 32.dp, end = 16.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.time_setting_title),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF333333),
            modifier = Modifier.padding(bottom = 8.dp)
        )
        
        // An empty list shows only a centered message. The next button is hidden as well, because
        // its condition requires a non-empty list.
        if (medicineItems.isEmpty()) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.time_setting_no_medicines),
                    fontSize = 16.sp,
                    color = Color.Gray
                )
            }
        } else {
            // weight(1f) keeps the lazy list inside the space left above the button, so long lists
            // scroll instead of pushing the button off screen.
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each section header and its rows are emitted only when that section has at least
                // one medicine.
                if (newlyAdded.isNotEmpty()) {
                    item {
                        Text(
                            text = stringResource(R.string.time_setting_newly_added_medicines),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color.Black,
                            modifier = Modifier.padding(top = 8.dp, bottom = 8.dp)
                        )
                    }
                    
                    // index counts within newlyAdded, so newlyAdded[index] is this same medicine;
                    // indexOfFirst maps it back to its slot in medicineItems. Example: for items
                    // [A, B, C] with only B newly added, index is 0 and originalIndex is 1. With
                    // duplicate ids the first match wins.
                    itemsIndexed(newlyAdded) { index, medicine ->
                        val originalIndex = medicineItems.indexOfFirst { it.id == newlyAdded[index].id }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(2.dp)
                        ) {
                            // Only rows in the newly added section show this colour dot; the
                            // existing section omits it.
                            val medicineColor = Color(medicine.color)
                            
                            // The card takes weight(1f) inside the outer row here, while the
                            // existing section's card uses fillMaxWidth instead.
                            Card(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(vertical = 2.dp),
                                shape = RoundedCornerShape(8.dp),
                                colors = CardDefaults.cardColors(containerColor = Color.White)
                            ) {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(2.dp),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // A fixed 50.dp height bounds the shape preview in this
                                    // section; the existing section's preview box has no fixed
                                    // height.
                                    Box(
                                        modifier = Modifier
                                            .padding(2.dp)
                                            .height(50.dp)
                                    ) {
                                        val medicineType = medicine.type
                                        // Draws a small preview of the dose layout for the
                                        // medicine's type, using the allocation dialog composables
                                        // with showOnlyShape = true. Grid sizes differ by type:
                                        // granules use the medicine's granuleCount as the column
                                        // count, syringes use 10 columns and pills 6, each with 2
                                        // rows.
                                        when (medicineType) {
                                            MedicineType.GRANULE -> {
                                                com.evvelia.puncmedi.dialogs.GranuleAllocationDialog(
                                                    dosage = medicine.dosage,
                                                    rows = 2,
                                                    cols = medicine.granuleCount,
                                                    granuleSize = 30.dp,
                                                    showOnlyShape = true
                                                )
                                            }
                                            MedicineType.SYRINGE -> {
                                                com.evvelia.puncmedi.dialogs.SyringeAllocationDialog(
                                                    dosage = medicine.dosage,
                                                    cols = 10,
                                                    rows = 2,
                                                    granuleSize = 30.dp,
                                                    showOnlyShape = true
                                                )
                                            }
                                            MedicineType.PILL -> {
                                                com.evvelia.puncmedi.dialogs.TabletAllocationDialog(
                                                    dosage = medicine.dosage,
                                                    cols = 6,
                                                    rows = 2,
                                                    pillSize = 30.dp,
                                                    showOnlyShape = true
                                                )
                                            }
                                        }
                                    }

                                    
                                    // A 12.dp box with a 6.dp corner radius renders as a filled
                                    // circle in the medicine's colour.
                                    Box(
                                        modifier = Modifier
                                            .padding(horizontal = 4.dp)
                                            .size(12.dp)
                                            .background(medicineColor, shape = RoundedCornerShape(6.dp))
                                    )
                                    
                                    Text(
                                        text = medicine.name,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Bold,
                                        modifier = Modifier.padding(start = 8.dp)
                                    )
                                    
                                    // The weighted spacer pushes the chip strip and the plus
                                    // button to the card's trailing edge.
                                    Spacer(modifier = Modifier.weight(1f))
                                    
                                    // The chip strip scrolls sideways, so a medicine with many
                                    // times does not squeeze the name out of the row.
                                    Row(
                                        modifier = Modifier
                                            .horizontalScroll(rememberScrollState()),
                                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                                    ) {
                                        // A null alarmSchedules is treated as empty. When
                                        // schedules exist, they are the only source of chips and
                                        // alarmTimes is not shown.
                                        val schedules = medicine.alarmSchedules ?: emptyList()
                                        // Every schedule chip opens the delete dialog for the
                                        // whole medicine at originalIndex.
                                        schedules.forEach { schedule ->
                                            androidx.compose.material3.FilterChip(
                                                onClick = {
                                                    selectedItemIndex = originalIndex
                                                    showTimeDeleteDialog = true
                                                },
                                                label = { 
                                                    Text(schedule.time, fontSize = 12.sp)
                                                },
                                                selected = true,
                                                colors = androidx.compose.material3.FilterChipDefaults.filterChipColors(
                                                    containerColor = Color(0xFF3577B3),
                                                    labelColor = Color.White
                                                )
                                            )
                                        }
                                        
                                        // Fallback for medicines that have plain alarmTimes but no
                                        // schedules; those times are shown as chips that also open
                                        // the delete dialog.
                                        if (schedules.isEmpty()) {
                                            medicine.alarmTimes.forEach { timeStr ->
                                                androidx.compose.material3.FilterChip(
                                                    onClick = {
                                                        selectedItemIndex = originalIndex
                                                        showTimeDeleteDialog = true
                                                    },
                                                    label = { 
                                                        Text(timeStr, fontSize = 12.sp)
                                                    },
                                                    selected = true,
                                                    colors = androidx.compose.material3.FilterChipDefaults.filterChipColors(
                                                        containerColor = Color(0xFF3577B3),
                                                        labelColor = Color.White
                                                    )
                                                )
                                            }
                                        }
                                        
                                        // Placeholder chip used when neither source holds a time.
                                        // Unlike the time chips, it opens the time picker rather
                                        // than the delete dialog.
                                        if (schedules.isEmpty() && medicine.alarmTimes.isEmpty()) {
                                            androidx.compose.material3.FilterChip(
                                                onClick = {
                                                    selectedItemIndex = originalIndex
                                                    showTimePickerDialog = true
                                                },
                                                label = { 
                                                    Text(stringResource(R.string.medication_time_not_set), fontSize = 12.sp)
                                                },
                                                selected = false,
                                                colors = androidx.compose.material3.FilterChipDefaults.filterChipColors(
                                                    containerColor = Color.Transparent,
                                                    labelColor = Color.Gray
                                                )
                                            )
                                        }
                                    }
                                    
                                    // Shown on every row whatever times already exist, so a
                                    // medicine can gain more times after its first.
                                    IconButton(
                                        onClick = {
                                            selectedItemIndex = originalIndex
                                            showTimePickerDialog = true
                                        },
                                        modifier = Modifier.size(48.dp)
                                    ) {
                                        Text(
                                            text = "+",
                                            fontSize = 20.sp,
                                            fontWeight = FontWeight.Bold,
                                            color = Color.Black
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                
                // Mirrors the newly added section: same index mapping, preview, chips and plus
                // button, but with no colour dot, a full-width card and an unbounded preview
                // height.
                if (existing.isNotEmpty()) {
                    item {
                        // The top gap is 8.dp when this header is the first in the list and 16.dp
                        // when it follows the newly added section.
                        Text(
                            text = stringResource(R.string.time_setting_existing_medicines),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color.Black,
                            modifier = Modifier.padding(top = if (newlyAdded.isEmpty()) 8.dp else 16.dp, bottom = 8.dp)
                        )
                    }
                    
                    // Same mapping as above: the section-local index is converted to the
                    // medicine's position in medicineItems through its id.
                    itemsIndexed(existing) { index, medicine ->
                        val originalIndex = medicineItems.indexOfFirst { it.id == existing[index].id }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(2.dp)
                        ) {
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 2.dp),
                                shape = RoundedCornerShape(8.dp),
                                colors = CardDefaults.cardColors(containerColor = Color.White)
                            ) {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(2.dp),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Box(
                                        modifier = Modifier
                                            .padding(2.dp)
                                    ) {
                                        val medicineType = medicine.type
                                        // Same type-based preview and grid sizes as the newly
                                        // added rows.
                                        when (medicineType) {
                                            MedicineType.GRANULE -> {
                                                com.evvelia.puncmedi.dialogs.GranuleAllocationDialog(
                                                    dosage = medicine.dosage,
                                                    rows = 2,
                                                    cols = medicine.granuleCount,
                                                    granuleSize = 30.dp,
                                                    showOnlyShape = true
                                                )
                                            }
                                            MedicineType.SYRINGE -> {
                                                com.evvelia.puncmedi.dialogs.SyringeAllocationDialog(
                                                    dosage = medicine.dosage,
                                                    cols = 10,
                                                    rows = 2,
                                                    granuleSize = 30.dp,
                                                    showOnlyShape = true
                                                )
                                            }
                                            MedicineType.PILL -> {
                                                com.evvelia.puncmedi.dialogs.TabletAllocationDialog(
                                                    dosage = medicine.dosage,
                                                    cols = 6,
                                                    rows = 2,
                                                    pillSize = 30.dp,
                                                    showOnlyShape = true
                                                )
                                            }
                                        }
                                    }
                                    
                                    Text(
                                        text = medicine.name,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Bold,
                                        modifier = Modifier.padding(start = 8.dp)
                                    )
                                    
                                    Spacer(modifier = Modifier.weight(1f))
                                    
                                    Row(
                                        modifier = Modifier
                                            .horizontalScroll(rememberScrollState()),
                                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                                    ) {
                                        // Same chip rules as the newly added rows: schedules
                                        // first, alarmTimes only when there are no schedules.
                                        val schedules = medicine.alarmSchedules ?: emptyList()
                                        schedules.forEach { schedule ->
                                            androidx.compose.material3.FilterChip(
                                                onClick = {
                                                    selectedItemIndex = originalIndex
                                                    showTimeDeleteDialog = true
                                                },
                                                label = { 
                                                    Text(schedule.time, fontSize = 12.sp)
                                                },
                                                selected = true,
                                                colors = androidx.compose.material3.FilterChipDefaults.filterChipColors(
                                                    containerColor = Color(0xFF3577B3),
                                                    labelColor = Color.White
                                                )
                                            )
                                        }
                                        
                                        if (schedules.isEmpty()) {
                                            medicine.alarmTimes.forEach { timeStr ->
                                                androidx.compose.material3.FilterChip(
                                                    onClick = {
                                                        selectedItemIndex = originalIndex
                                                        showTimeDeleteDialog = true
                                                    },
                                                    label = { 
                                                        Text(timeStr, fontSize = 12.sp)
                                                    },
                                                    selected = true,
                                                    colors = androidx.compose.material3.FilterChipDefaults.filterChipColors(
                                                        containerColor = Color(0xFF3577B3),
                                                        labelColor = Color.White
                                                    )
                                                )
                                            }
                                        }
                                        
                                        // Placeholder that opens the picker when the medicine has
                                        // no times at all.
                                        if (schedules.isEmpty() && medicine.alarmTimes.isEmpty()) {
                                            androidx.compose.material3.FilterChip(
                                                onClick = {
                                                    selectedItemIndex = originalIndex
                                                    showTimePickerDialog = true
                                                },
                                                label = { 
                                                    Text(stringResource(R.string.medication_time_not_set), fontSize = 12.sp)
                                                },
                                                selected = false,
                                                colors = androidx.compose.material3.FilterChipDefaults.filterChipColors(
                                                    containerColor = Color.Transparent,
                                                    labelColor = Color.Gray
                                                )
                                            )
                                        }
                                    }
                                    
                                    IconButton(
                                        onClick = {
                                            selectedItemIndex = originalIndex
                                            showTimePickerDialog = true
                                        },
                                        modifier = Modifier.size(48.dp)
                                    ) {
                                        Text(
                                            text = "+",
                                            fontSize = 20.sp,
                                            fontWeight = FontWeight.Bold,
                                            color = Color.Black
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // The next button appears only once every newly added medicine has at least one alarm
        if (medicineItems.isNotEmpty() && (newlyAddedMedicineIds.isEmpty() || newlyAdded.all { it.alarmTimes.isNotEmpty() || !it.alarmSchedules.isNullOrEmpty() })) {
            // Also reached when newlyAddedMedicineIds names ids that are absent from
            // medicineItems: newlyAdded is then empty, and all on an empty list returns true.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // onNext is invoked directly and saves nothing itself. Each time edit has already
                // been written through dataManager when its dialog closed.
                Button(
                    onClick = onNext,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    shape = RoundedCornerShape(28.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF4CAF50))
                ) {
                    Text(
                        text = stringResource(R.string.time_setting_complete_button),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.White
                    )
                }
            }
        }
    }
    
    // Shown only while both the flag and a target index are set, so clearing either one hides the
    // dialog.
    if (showTimePickerDialog && selectedItemIndex != null) {
        // Dismissing outside the card discards the picked time and days exactly as Cancel does: no
        // alarm is added, no data is written, and the preferences are left alone.
        Dialog(
            onDismissRequest = { 
                showTimePickerDialog = false
                selectedItemIndex = null
                selectedDaysOfWeek = setOf(1, 2, 3, 4, 5, 6, 7)
            }
        ) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 50.dp),
                shape = RoundedCornerShape(16.dp)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The medicine name is shown only when the index is within the list's current
                    // bounds; otherwise the title is skipped.
                    if (selectedItemIndex != null && selectedItemIndex!! < medicineItems.size) {
                        Text(
                            text = medicineItems[selectedItemIndex!!].name,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(bottom = 12.dp)
                        )
                    }
                    
                    // Bound to the screen-level state, so reopening the dialog shows the last time
                    // picked in this session, even a cancelled one.
                    TimePicker(state = timePickerState)
                    
                    // The selector is stateless. Each tap hands back a new set, which is stored in
                    // selectedDaysOfWeek and read again when OK is pressed.
                    DayOfWeekSelector(
                        selectedDays = selectedDaysOfWeek,
                        onDaysChanged = { days ->
                            selectedDaysOfWeek = days
                        }
                    )
                    
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp),
                        horizontalArrangement = Arrangement.End
                    ) {
                        // Cancel resets the dialog state and leaves the medicine, the alarms and
                        // the preferences unchanged.
                        androidx.compose.material3.TextButton(
                            onClick = { 
                                showTimePickerDialog = false
                                selectedItemIndex = null
                                selectedDaysOfWeek = setOf(1, 2, 3, 4, 5, 6, 7)
                            }
                        ) {
                            Text(stringResource(R.string.cancel).uppercase())
                        }
                        
                        // Work happens only when the index is in bounds. The dialog state is then
                        // reset whether or not that check passed.
                        androidx.compose.material3.TextButton(
                            onClick = {
                                if (selectedItemIndex != null && selectedItemIndex!! < medicineItems.size) {
                                    // Zero-pads both parts into HH:mm; for example, hour 7 and
                                    // minute 5 give "07:05".
                                    val selectedTime = "${timePickerState.hour.toString().padStart(2, '0')}:${timePickerState.minute.toString().padStart(2, '0')}"
                                    val medicine = medicineItems[selectedItemIndex!!]
                                    // The time is appended without a duplicate check, so adding an
                                    // existing time again lists it twice.
                                    val updatedAlarmTimes = medicine.alarmTimes.toMutableList()
                                    
                                    updatedAlarmTimes.add(selectedTime)
                                    
                                    // toSortedSet orders the chosen days; for example, {7, 1, 3}
                                    // becomes [1, 3, 7]. Deselecting every day in the selector
                                    // passes an empty set through unchanged.
                                    val newSchedule = AlarmTime(selectedTime, selectedDaysOfWeek.toSortedSet())
                                    
                                    // A null schedule list starts fresh; any existing schedules
                                    // are kept and the new one is appended after them.
                                    val existingSchedules = (medicine.alarmSchedules ?: emptyList()).toMutableList()
                                    existingSchedules.add(newSchedule)
                                    
                                    // copy changes only the two alarm fields and carries every
                                    // other property of the medicine over unchanged.
                                    val updatedMedicine = medicine.copy(
                                        alarmTimes = updatedAlarmTimes,
                                        alarmSchedules = existingSchedules
                                    )
                                    
                                    // A fresh manager is built for each confirmation, and the
                                    // delete handlers do the same.
                                    val alarmManager = MedicineAlarmManager(context)
                                    
                                    // A second AlarmTime is built from the same time and days and
                                    // handed to the manager. The medicine passed alongside it
                                    // already contains the new schedule.
                                    val schedule = AlarmTime(selectedTime, selectedDaysOfWeek.toSortedSet())
                                    alarmManager.addAlarmSchedule(updatedMedicine, schedule)
                                    
                                    // The list slot is replaced before the medicine is persisted,
                                    // so the screen and the stored data both receive the same
                                    // updatedMedicine.
                                    medicineItems[selectedItemIndex!!] = updatedMedicine
                                    dataManager.updateMedicine(updatedMedicine)
                                    
                                    // The remembered values and preferences change only on a
                                    // successful OK, so Cancel or dismissing leaves the saved
                                    // starting time untouched.
                                    lastHour = timePickerState.hour
                                    lastMinute = timePickerState.minute
                                    // apply() queues the preference write without blocking the
                                    // click handler.
                                    sharedPrefs.edit()
                                        .putInt("last_medicine_hour", timePickerState.hour)
                                        .putInt("last_medicine_minute", timePickerState.minute)
                                        .apply()
                                }
                                
                                showTimePickerDialog = false
                                selectedItemIndex = null
                                selectedDaysOfWeek = setOf(1, 2, 3, 4, 5, 6, 7)
                            }
                        ) {
                            Text(stringResource(R.string.ok).uppercase())
                        }
                    }
                }
            }
        }
    }
    
    // The dialog stays visible until one of its three callbacks runs, and each callback clears the
    // flag and the index. onDismiss changes no data.
    if (showTimeDeleteDialog && selectedItemIndex != null) {
        // This snapshot is read when the dialog composes, and both edit callbacks diff against it.
        // onTimesDeleted keeps the old times missing from newTimes and cancels each one by the key
        // medicine.id + "_" + time; for example, id "m1" and time "08:30" give "m1_08:30". It then
        // replaces only alarmTimes, leaving the schedules as they were.
        val medicine = medicineItems[selectedItemIndex!!]
        // onAlarmSchedulesDeleted finds the old schedules absent from newSchedules and removes
        // each from the alarm manager. It then drops one matching entry from alarmTimes per
        // removed schedule, because remove deletes only the first occurrence. Example: times
        // ["08:00", "08:00", "20:00"] with one 08:00 schedule removed become ["08:00", "20:00"].
        // Both fields are written to the list slot and then to dataManager.
        TimeDeleteDialog(
            medicineName = medicine.name,
            currentTimes = medicine.alarmTimes,
            currentAlarmSchedules = medicine.alarmSchedules ?: emptyList(),
            onTimesDeleted = { newTimes ->
                val removedTimes = medicine.alarmTimes.filter { !newTimes.contains(it) }
                
                val alarmManager = MedicineAlarmManager(context)
                
                removedTimes.forEach { timeToRemove ->
                    alarmManager.cancelAlarm(medicine.id + "_" + timeToRemove)
                }
                
                val updatedMedicine = medicine.copy(
                    alarmTimes = newTimes
                )
                
                medicineItems[selectedItemIndex!!] = updatedMedicine
                dataManager.updateMedicine(updatedMedicine)
                
                showTimeDeleteDialog = false
                selectedItemIndex = null
            },
            onAlarmSchedulesDeleted = { newSchedules ->
                val removedSchedules = (medicine.alarmSchedules ?: emptyList()).filter { it !in newSchedules }
                
                val alarmManager = MedicineAlarmManager(context)
                
                removedSchedules.forEach { scheduleToRemove ->
                    alarmManager.removeAlarmSchedule(medicine, scheduleToRemove)
                }
                
                val updatedAlarmTimes = medicine.alarmTimes.toMutableList()
                removedSchedules.forEach { schedule ->
                    updatedAlarmTimes.remove(schedule.time)
                }
                
                val updatedMedicine = medicine.copy(
                    alarmTimes = updatedAlarmTimes,
                    alarmSchedules = newSchedules
                )
                
                medicineItems[selectedItemIndex!!] = updatedMedicine
                dataManager.updateMedicine(updatedMedicine)
                
                showTimeDeleteDialog = false
                selectedItemIndex = null
            },
            onDismiss = {
                showTimeDeleteDialog = false
                selectedItemIndex = null
            }
        )
    }
}

/**
 * Row of seven toggle chips for weekdays. It holds no state of its own: it reads selectedDays and
 * reports every change through onDaysChanged as a whole new set. Day values stay fixed at 1
 * (Monday) to 7 (Sunday); only the display order depends on the locale.
 */
@Composable
fun DayOfWeekSelector(
    selectedDays: Set<Int>,
    onDaysChanged: (Set<Int>) -> Unit
) {
    val context = LocalContext.current
    val configuration = context.resources.configuration
    // Only the first locale of the current configuration is consulted. A language code of "ko"
    // selects the Monday-first layout.
    val locale = configuration.locales.get(0)
    val isKorean = locale.language == "ko"
    
    // Korean week starts on Monday, otherwise on Sunday
    val daysList = if (isKorean) {
        listOf(
            1 to stringResource(R.string.day_short_monday),
            2 to stringResource(R.string.day_short_tuesday),
            3 to stringResource(R.string.day_short_wednesday),
            4 to stringResource(R.string.day_short_thursday),
            5 to stringResource(R.string.day_short_friday),
            6 to stringResource(R.string.day_short_saturday),
            7 to stringResource(R.string.day_short_sunday)
        )
    } else {
        // Sunday comes first here but keeps the value 7, so the stored sets are the same in either
        // layout.
        listOf(
            7 to stringResource(R.string.day_short_sunday),
            1 to stringResource(R.string.day_short_monday),
            2 to stringResource(R.string.day_short_tuesday),
            3 to stringResource(R.string.day_short_wednesday),
            4 to stringResource(R.string.day_short_thursday),
            5 to stringResource(R.string.day_short_friday),
            6 to stringResource(R.string.day_short_saturday)
        )
    }
    
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each pair is destructured into the stored day number and its short label.
            daysList.forEach { (dayValue, dayLabel) ->
                val isSelected = selectedDays.contains(dayValue)
                // weight(1f) gives all seven chips equal width across the row.
                androidx.compose.material3.FilterChip(
                    selected = isSelected,
                    onClick = {
                        val newSelectedDays = if (selectedDays.contains(dayValue)) {
                            // minus and plus build new sets instead of changing the passed one.
                            // For example, tapping 2 on {1, 2} gives {1}, and tapping 3 gives {1,
                            // 2, 3}. Removing the last selected day yields an empty set, which is
                            // passed up as is.
                            selectedDays - dayValue
                        } else {
                            selectedDays + dayValue
                        }
                        onDaysChanged(newSelectedDays)
                    },
                    label = { 
                        Text(
                            text = dayLabel,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    },
                    modifier = Modifier.weight(1f),
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = Color.Gray,
                        labelColor = when {
                            // Sunday's label is red only in the Sunday-first layout, and it stays
                            // red whether or not the chip is selected.
                            !isKorean && dayValue == 7 -> Color.Red
                            else -> Color.White
                        },
                        selectedContainerColor = Color(0xFF4CAF50),
                        selectedLabelColor = when {
                            !isKorean && dayValue == 7 -> Color.Red
                            else -> Color.White
                        }
                    ),
                    border = if (isSelected) {
                        // Selected chips get the default selected border; unselected chips pass
                        // null and so draw no border.
                        FilterChipDefaults.filterChipBorder(
                            enabled = true,
                            selected = true
                        )
                    } else null
                )
            }
        }
    }
}
