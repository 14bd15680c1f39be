package com.evvelia.puncmedi.screens.medication

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.evvelia.puncmedi.MedicineAlarmManager
import com.evvelia.puncmedi.MedicineDataManager
import com.evvelia.puncmedi.MedicineItem
import com.evvelia.puncmedi.MedicineRecord
import com.evvelia.puncmedi.components.medication.MedicineTodayCard
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Content for one row of today's medicine list. Checking a time saves a MedicineRecord and may
 * move today's alarm to its next day. Unchecking removes the record and may restore today's alarm.
 * Both paths then reload todayRecords.
 */
class MedicineTodayCheckItemContent(
    private val items: List<MedicineItem>,
    private val todayRecords: MutableState<List<MedicineRecord>>,
    private val dataManager: MedicineDataManager,
    private val alarmManager: MedicineAlarmManager,
    private val today: String
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        
        MedicineTodayCard(
            medicine = item,
            todayRecords = todayRecords.value,
            onToggleIntake = { time, checked ->
                // Medicines with schedules have one alarm per weekday, "<id>_<time>_<day>" (1=Mon..7=Sun),
                // which comes back a week later; the others have a daily "<id>_<time>" alarm.
                val hasSchedules = item.alarmSchedules.isNotEmpty()
                val todayDay = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
                val alarmId = if (hasSchedules) "${item.id}_${time}_$todayDay" else "${item.id}_$time"
                if (!checked) {
                    // A record matches if the text after its last "_" equals time, or if its
                    // scheduledTime formatted as HH:mm does. Its medicineId must also be item.id
                    // up to its first "_".
                    val recordToDelete = todayRecords.value.find { record ->
                        (record.medicineId.substringAfterLast("_", "") == time ||
                        java.text.SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(record.scheduledTime)) == time) &&
                        record.medicineId.substringBefore("_") == item.id
                    }
                    // With no match, no record is removed and no alarm is touched.
                    if (recordToDelete != null) {
                        dataManager.removeRecord(recordToDelete)
                        
                        // Unchecking restores today's alarm if it is still ahead
                        val now = Calendar.getInstance()
                        val next = Calendar.getInstance()
                        // time must be "H:mm" or "HH:mm". Text without ":" or with non-numeric
                        // parts throws here and below.
                        val timeParts = time.split(":")
                        next.set(Calendar.HOUR_OF_DAY, timeParts[0].toInt())
                        next.set(Calendar.MINUTE, timeParts[1].toInt())
                        next.set(Calendar.SECOND, 0)
                        next.set(Calendar.MILLISECOND, 0)
                        
                        // For a time already past, nothing is scheduled. For example, unchecking
                        // 08:00 at 09:30 leaves no alarm for today.
                        if (now.before(next)) {
                            alarmManager.scheduleAlarm(
                                alarmId,
                                next.timeInMillis,
                                item.name,
                                item.imagePath
                            )
                        }
                    }
                } else {
                    val dateSdf = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    val nowTime = java.util.Date()
                    
                    val calendar = Calendar.getInstance()
                    calendar.time = nowTime
                    val timeParts = time.split(":")
                    calendar.set(Calendar.HOUR_OF_DAY, timeParts[0].toInt())
                    calendar.set(Calendar.MINUTE, timeParts[1].toInt())
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MILLISECOND, 0)
                    
                    // medicineId is item.id + "_" + time, for example "a1_08:00". This is the same
                    // string used as the alarm id, and the suffix is what the uncheck path matches
                    // on.
                    val record = com.evvelia.puncmedi.MedicineRecord(
                        medicineId = "${item.id}_$time",
                        medicineName = item.name,
                        scheduledTime = calendar.time.time,
                        takenTime = nowTime.time,
                        date = dateSdf.format(nowTime)
                    )
                    
                    dataManager.saveRecord(record)
                    
                    // Taken before the alarm went off: skip today's alarm and move it to its next day
                    val now = Calendar.getInstance()
                    val nextAlarm = Calendar.getInstance()
                    val alarmTimeParts = time.split(":")
                    nextAlarm.set(Calendar.HOUR_OF_DAY, alarmTimeParts[0].toInt())
                    nextAlarm.set(Calendar.MINUTE, alarmTimeParts[1].toInt())
                    nextAlarm.set(Calendar.SECOND, 0)
                    nextAlarm.set(Calendar.MILLISECOND, 0)
                    
                    // Checking 21:00 at 18:00 cancels today's 21:00 alarm and schedules the next
                    // one (tomorrow, or next week for a weekday alarm). Checking after the time
                    // leaves alarms unchanged.
                    if (now.before(nextAlarm)) {
                        alarmManager.cancelAlarm(alarmId)
                        
                        val tomorrowAlarm = Calendar.getInstance()
                        val tomorrowTimeParts = time.split(":")
                        tomorrowAlarm.set(Calendar.HOUR_OF_DAY, tomorrowTimeParts[0].toInt())
                        tomorrowAlarm.set(Calendar.MINUTE, tomorrowTimeParts[1].toInt())
                        tomorrowAlarm.set(Calendar.SECOND, 0)
                        tomorrowAlarm.set(Calendar.MILLISECOND, 0)
                        // Adding to DAY_OF_MONTH rolls over month and year ends, so 31 Dec becomes
                        // 1 Jan.
                        tomorrowAlarm.add(Calendar.DAY_OF_MONTH, if (hasSchedules) 7 else 1)
                        
                        alarmManager.scheduleAlarm(
                            alarmId,
                            tomorrowAlarm.timeInMillis,
                            item.name,
                            item.imagePath
                        )
                    }
                }
                
                val allRecords = dataManager.loadRecords()
                todayRecords.value = allRecords.filter { it.date == today }
            }
        )
    }
}
