/*
 * Shows a medicine photo-capture step: a list of medicines split into newly added and existing
 * groups, plus buttons to take a photo and to go to the next step. The caller's mutable item list
 * and id set are the shared state, and the groups are rebuilt from them on each composition. Card
 * callbacks write edits and removals back into that state and into the data manager. A photo taken
 * in the camera overlay becomes a numbered medicine that is appended, saved and marked as new. The
 * local flag showCamera decides whether the overlay is composed after the main column.
 */
package com.evvelia.puncmedi.screens.medication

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.MedicineAlarmManager
import com.evvelia.puncmedi.MedicineDataManager
import com.evvelia.puncmedi.MedicineItem
import com.evvelia.puncmedi.MedicineItemFactory
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.components.medication.MedicineItemCard
import compose.icons.FontAwesomeIcons
import compose.icons.fontawesomeicons.Solid
import compose.icons.fontawesomeicons.solid.Pills
import java.util.UUID

/**
 * The function changes medicineItems and newlyAddedMedicineIds in place, so the caller sees every
 * addition, edit and removal. onNext is only reachable while at least one medicine exists.
 */
@Composable
fun PhotoCaptureScreen(
    medicineItems: MutableList<MedicineItem>,
    newlyAddedMedicineIds: MutableSet<String>,
    dataManager: MedicineDataManager,
    onNext: () -> Unit
) {
    val context = LocalContext.current
    // This flag is remembered across recompositions. The capture button sets it to true, and both
    // the back callback and a finished photo set it back to false.
    var showCamera by remember { mutableStateOf(false) }
    // These two filters split the list by id membership, keeping the original order, so each item
    // appears in exactly one group. Ids in the set with no matching item have no effect.
    val newlyAddedMedicines = medicineItems.filter { newlyAddedMedicineIds.contains(it.id) }
    val existingMedicines = medicineItems.filter { !newlyAddedMedicineIds.contains(it.id) }
    
    // The list area takes weight 1f, so the button row below always stays at the bottom of the
    // screen, whether the list is empty or full.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F5F5))
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.photo_capture_title),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF333333),
            modifier = Modifier.padding(top = 16.dp, bottom = 16.dp)
        )
        
        // Medicine List Section
        if (medicineItems.isEmpty()) {
            // Empty state - show instructions
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // In the empty state, the weighted Box takes the space the list would use and
                    // centres this icon and the instruction text.
                    Icon(
                        FontAwesomeIcons.Solid.Pills,
                        contentDescription = null,
                        modifier = Modifier.size(64.dp),
                        tint = Color.Gray
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = stringResource(R.string.photo_capture_first_instruction),
                        color = Color.Gray,
                        fontSize = 16.sp
                    )
                }
            }
        } else {
            // Show medicine list
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each group's header and cards are emitted only when that group has members. With
                // one empty group, no orphan heading is shown.
                if (newlyAddedMedicines.isNotEmpty()) {
                    item {
                        Text(
                            text = stringResource(R.string.photo_newly_added_medicines),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color(0xFF1976D2),
                            modifier = Modifier.padding(vertical = 8.dp)
                        )
                    }
                    // The index points into the filtered snapshot taken at the start of this
                    // composition, not into medicineItems itself.
                    items(newlyAddedMedicines.size) { index ->
                        val item = newlyAddedMedicines[index]
                        // onUpdate finds the position of the item as it was composed and replaces
                        // it there, so the item keeps its place in the list. It then saves the
                        // change. onRemove cancels the item's alarm schedules before deleting
                        // anything, then drops the item from the list, from the new-id set and
                        // from storage.
                        MedicineItemCard(
                            item = item,
                            isNewlyAdded = true,
                            dataManager = dataManager,
                            onUpdate = { updatedItem ->
                                val itemIndex = medicineItems.indexOf(item)
                                medicineItems[itemIndex] = updatedItem
                                dataManager.updateMedicine(updatedItem)
                            },
                            onRemove = {
                                // Cancel alarm before removing
                                val alarmManager = MedicineAlarmManager(context)
                                alarmManager.cancelAllAlarmSchedules(item)
                                medicineItems.remove(item)
                                newlyAddedMedicineIds.remove(item.id)
                                dataManager.removeMedicine(item.id)
                            }
                        )
                    }
                }
                
                if (existingMedicines.isNotEmpty()) {
                    item {
                        Text(
                            text = stringResource(R.string.photo_existing_medicines),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color(0xFF4CAF50),
                            modifier = Modifier.padding(vertical = 8.dp).let {
                                // The extra top padding stacks with the vertical 8dp, giving 24dp
                                // above this header. This only happens when the newly added group
                                // is shown above it.
                                if (newlyAddedMedicines.isNotEmpty()) it.padding(top = 16.dp) else it
                            }
                        )
                    }
                    // Existing items use the same update path as new ones. Their removal skips the
                    // new-id set because their ids are not in it.
                    items(existingMedicines.size) { index ->
                        val item = existingMedicines[index]
                        MedicineItemCard(
                            item = item,
                            isNewlyAdded = false,
                            dataManager = dataManager,
                            onUpdate = { updatedItem ->
                                val itemIndex = medicineItems.indexOf(item)
                                medicineItems[itemIndex] = updatedItem
                                dataManager.updateMedicine(updatedItem)
                            },
                            onRemove = {
                                // Cancel alarm before removing
                                val alarmManager = MedicineAlarmManager(context)
                                alarmManager.cancelAllAlarmSchedules(item)
                                medicineItems.remove(item)
                                dataManager.removeMedicine(item.id)
                            }
                        )
                    }
                }
            }
        }
        
        // Add Medicine Section
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // When the next button is hidden, this weighted button fills the whole row. When both
            // buttons are shown, each takes half the width.
            Button(
                onClick = {
                    showCamera = true
                },
                modifier = Modifier
                    .weight(1f)
                    .height(56.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2196F3))
            ) {
                Text(
                    text = stringResource(R.string.photo_capture_button),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White
                )
            }
            // The next step is offered only once at least one medicine is in the list.
            if (medicineItems.isNotEmpty()) {
                Button(
                    onClick = onNext,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF4CAF50)),
                    modifier = Modifier.weight(1f).height(56.dp)
                ) {
                    Text(
                        text = stringResource(R.string.photo_time_setting_button),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.White
                    )
                }
            }
        }
    }
    
    // Camera overlay
    if (showCamera) {
        // After a photo, the callback builds an item with a random UUID and the image path. It
        // replaces the factory's default name with the numbered string resource. It appends and
        // saves the item, then adds its id to the new set so it shows under the newly added
        // heading. Finally it closes the overlay.
        SimpleCameraScreen(
            onNavigateBack = {
                showCamera = false
            },
            onPhotoTaken = { imagePath ->
                // Find the next available medicine number
                val existingNumbers = medicineItems.mapNotNull { item ->
                    val koreanMatch = Regex("약 #(\\d+)").find(item.name)?.groupValues?.get(1)?.toIntOrNull()
                    // Names matching neither pattern yield null and are dropped by mapNotNull. If
                    // a name matches both, the Korean pattern's number wins through the elvis
                    // operator. For example, "Medicine #2", "약 #5" and "Aspirin" give [2, 5].
                    val englishMatch = Regex("Medicine #(\\d+)").find(item.name)?.groupValues?.get(1)?.toIntOrNull()
                    koreanMatch ?: englishMatch
                }
                
                val nextNumber = if (existingNumbers.isNotEmpty()) {
                    // maxOrNull returns null only for an empty list, which this branch rules out.
                    // With [2, 5] the new name gets number 6. If the highest-numbered item was
                    // removed earlier, its number can come back.
                    existingNumbers.maxOrNull()!! + 1
                } else {
                    // When no existing name carries a number, including when the list is empty,
                    // numbering starts at 1.
                    1
                }
                
                // Create new medicine item using MedicineItemFactory
                val newItem = MedicineItemFactory.createWithDefaultName(
                    context = context,
                    id = UUID.randomUUID().toString(),
                    imagePath = imagePath,
                    corNames = emptyList()
                )
                
                // Update the name to use the correct next number
                val finalItem = newItem.copy(
                    name = context.getString(R.string.medication_default_name, nextNumber)
                )
                medicineItems.add(finalItem)
                dataManager.addMedicine(finalItem)
                
                // Mark as newly added
                newlyAddedMedicineIds.add(finalItem.id)
                
                showCamera = false
            }
        )
    }
}
