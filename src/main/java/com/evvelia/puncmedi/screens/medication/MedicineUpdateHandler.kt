/*
 * Replaces the stored item in medicineItems with the updated copy. It finds the item by equality
 * only when invoked, so the position matches the list's current order.
 */
package com.evvelia.puncmedi.screens.medication

internal class MedicineUpdateHandler(private val medicineItems: MutableList<com.evvelia.puncmedi.MedicineItem>, private val item: com.evvelia.puncmedi.MedicineItem) : Function1<com.evvelia.puncmedi.MedicineItem, Unit> {

    override fun invoke(updatedItem: com.evvelia.puncmedi.MedicineItem) {
                    val index = medicineItems.indexOf(item)
                    medicineItems[index] = updatedItem
                }
}
