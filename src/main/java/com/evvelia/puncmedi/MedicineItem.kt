package com.evvelia.puncmedi

import android.content.Context

// Every field has a default, so Gson keeps the defaults for fields that older saved JSON lacks.
data class MedicineItem(
    val id: String = "",
    val name: String = "",
    val imagePath: String = "",
    val alarmTimes: List<String> = emptyList(), // "HH:mm"
    val alarmSchedules: List<AlarmTime> = emptyList(),
    val color: Long = 0xFF2196F3,
    val type: MedicineType = MedicineType.PILL,
    val dosage: Float = 1f,
    val granuleCount: Int = 1
)

enum class MedicineType { PILL, GRANULE, SYRINGE }

object MedicineItemFactory {
    private val palette = listOf(0xFF2196F3, 0xFF4CAF50, 0xFFFF9800, 0xFF9C27B0, 0xFFE91E63, 0xFF009688)

    fun createWithDefaultName(context: Context, id: String, imagePath: String, corNames: List<String>): MedicineItem {
        val count = MedicineDataManager(context).loadMedicines().size
        return MedicineItem(
            id = id,
            name = generateDefaultName(context),
            imagePath = imagePath,
            color = palette[count % palette.size]
        )
    }

    fun generateDefaultName(context: Context): String =
        context.getString(R.string.medication_default_name, MedicineDataManager(context).loadMedicines().size + 1)
}
