/*
 * Records one medicine dose: its scheduled and taken times, date and image path.
 */
package com.evvelia.puncmedi

data class MedicineRecord(
    val medicineId: String,
    val medicineName: String,
    val scheduledTime: Long,
    val takenTime: Long,
    val date: String,
    val imagePath: String = "" // 약 이미지 경로
)
