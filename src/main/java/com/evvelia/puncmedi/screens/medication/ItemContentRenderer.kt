/*
 * Renders one row of a lazy list as a TimeSettingCard for a medicine and sends the card's
 * callbacks back into shared state. An update replaces the matching element in medicineItems. The
 * time-setting and time-deleting clicks store the row's list position in selectedItemIndex and
 * raise the matching dialog flag, so that dialog knows which medicine to act on.
 */
package com.evvelia.puncmedi.screens.medication

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.evvelia.puncmedi.MedicineItem
import com.evvelia.puncmedi.components.medication.TimeSettingCard

class ItemContentRenderer(private val items: List<Any>, private val medicineItems: MutableList<com.evvelia.puncmedi.MedicineItem>, private val dataManager: com.evvelia.puncmedi.MedicineDataManager, private val selectedItemIndex: MutableState<Int?>, private val showTimePickerDialog: MutableState<Boolean>, private val showTimeDeleteDialog: MutableState<Boolean>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, rowIndex: Int) {
            // Every row in items must be a MedicineItem, because any other type makes this cast
            // throw.
            val item = items[rowIndex] as MedicineItem
                        // This position is found by equality in medicineItems when the row is
                        // composed, and it can differ from rowIndex when items holds other rows.
                        val index = medicineItems.indexOf(item)
                        // The update callback looks the item up again when it fires instead of
                        // reusing index, so the replacement lands wherever the item sits at that
                        // moment.
                        TimeSettingCard(
                            item = item,
                            dataManager = dataManager,
                            onMedicineUpdated = { updatedMedicineItem ->
                                val actualIndex = medicineItems.indexOf(item)
                                medicineItems[actualIndex] = updatedMedicineItem
                            },
                            onTimeSettingClick = {
                                selectedItemIndex.value = index
                                showTimePickerDialog.value = true
                            },
                            onTimeDeletingClick = {
                                selectedItemIndex.value = index
                                showTimeDeleteDialog.value = true
                            }
                        )
                    }
}
