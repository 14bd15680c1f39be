/*
 * Renders one row of the medication time-setting list. It takes the row's item from the displayed
 * list, finds that item's position in the mutable medicine list, and builds a TimeSettingCard. The
 * card's select and delete actions share the screen's selected-index and dialog-visibility states.
 */
package com.evvelia.puncmedi.screens.medication

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.evvelia.puncmedi.MedicineDataManager
import com.evvelia.puncmedi.MedicineItem
import com.evvelia.puncmedi.components.medication.TimeSettingCard

/** Content of one row in the time setting list. */
internal class TimeSettingScreenItemContent(
    private val items: List<MedicineItem>,
    private val medicineItems: MutableList<MedicineItem>,
    private val dataManager: MedicineDataManager,
    private val selectedItemIndex: MutableState<Int?>,
    private val showTimePickerDialog: MutableState<Boolean>,
    private val showTimeDeleteDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // This is a position in medicineItems, not in items. indexOf matches by equality, so it
        // gives -1 for an absent item and the first match for a duplicate.
        val itemIndex = medicineItems.indexOf(item)
        TimeSettingCard(
            item = item,
            dataManager = dataManager,
            onMedicineUpdated = MedicineUpdateHandler(medicineItems, item),
            onTimeSettingClick = remember(itemIndex) {
                SelectTimeAction(itemIndex, selectedItemIndex, showTimePickerDialog)
            },
            onTimeDeletingClick = remember(itemIndex) {
                DeleteTimeAction(itemIndex, selectedItemIndex, showTimeDeleteDialog)
            }
        )
    }
}
