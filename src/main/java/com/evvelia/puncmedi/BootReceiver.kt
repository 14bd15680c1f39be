/*
 * Re-arms the app's reminders after the device boots, reacting to the standard boot-completed
 * action and two quick-boot action strings. Medicine, exercise-review and fasting reminders are
 * handled in that order. Each kind is gated by its own boolean in the "alarm_settings" preferences
 * (a missing key counts as enabled), loaded from its data manager and handed to
 * MedicineAlarmManager. Each kind catches its own exceptions, so a failure in one does not stop
 * the next. Inside the medicine pass, each schedule or time string also has its own try block, so
 * one bad entry skips only itself.
 */
package com.evvelia.puncmedi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Calendar

/**
 * 开机自启动接收器
 */
class BootReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "BootReceiver"
    }
    
    override fun onReceive(context: Context, intent: Intent) {
        Log.d(TAG, "Received broadcast: ${intent.action}")
        
        // Any other broadcast action falls through the when and does nothing.
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED,
            "com.htc.intent.action.QUICKBOOT_POWERON", // HTC设备
            "android.intent.action.QUICKBOOT_POWERON" -> { // 其他厂商的快速启动
                Log.d(TAG, "Device boot completed, rescheduling alarms...")
                rescheduleAllAlarms(context)
            }
        }
    }
    
    /**
     * The outer catch only sees what escapes the three helpers, and each helper already catches
     * its own exceptions.
     */
    private fun rescheduleAllAlarms(context: Context) {
        try {
            // 重新调度用药提醒
            rescheduleMedicineAlarms(context)
            
            // 重新调度运动复习提醒
            rescheduleExerciseAlarms(context)
            
            // 重新调度定时禁食提醒
            rescheduleFastingAlarms(context)
            
        } catch (e: Exception) {
            Log.e(TAG, "Failed to reschedule alarms after boot", e)
        }
    }
    
    private fun rescheduleMedicineAlarms(context: Context) {
        try {
            // 检查用药提醒开关是否打开
            val sharedPreferences = context.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE)
            // Defaulting to true means a user who never touched the switch still gets medicine
            // reminders rescheduled.
            val medicationAlarmEnabled = sharedPreferences.getBoolean("medication_alarm_enabled", true)
            
            if (!medicationAlarmEnabled) {
                Log.d(TAG, "Medication alarms are disabled, skipping reschedule")
                return
            }
            
            val medicineDataManager = MedicineDataManager(context)
            val medicines = medicineDataManager.loadMedicines()
            val alarmManager = MedicineAlarmManager(context)
            
            Log.d(TAG, "Found ${medicines.size} medicines to reschedule")
            
            for (medicine in medicines) {
                Log.d(TAG, "Rescheduling alarms for medicine: ${medicine.name}")
                
                // A medicine with any alarmSchedules uses only those, and its alarmTimes list is
                // ignored entirely; alarmTimes is used only when the schedule list is empty.
                if (medicine.alarmSchedules.isNotEmpty()) {
                    // 按定期配置重新调度
                    for (schedule in medicine.alarmSchedules) {
                        if (schedule.isEnabled) {
                            // The try wraps the whole day loop, so a time that fails to parse
                            // skips every remaining day of this schedule but not the other
                            // schedules.
                            try {
                                // 为每个启用的定期配置设置闹钟
                                for (dayOfWeek in schedule.daysOfWeek) {
                                    val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")
                                    val alarmTime = LocalTime.parse(schedule.time, timeFormatter)
                                    
                                    // 计算下一个该时间点的日期
                                    val calendar = Calendar.getInstance()
                                    calendar.set(Calendar.HOUR_OF_DAY, alarmTime.hour)
                                    calendar.set(Calendar.MINUTE, alarmTime.minute)
                                    calendar.set(Calendar.SECOND, 0)
                                    calendar.set(Calendar.MILLISECOND, 0)
                                    
                                    // 找到下一个符合条件的日期
                                    val targetDayOfWeek = when (dayOfWeek) {
                                        2 -> Calendar.TUESDAY
                                        3 -> Calendar.WEDNESDAY
                                        4 -> Calendar.THURSDAY
                                        5 -> Calendar.FRIDAY
                                        6 -> Calendar.SATURDAY
                                        7 -> Calendar.SUNDAY
                                        else -> Calendar.MONDAY
                                    }
                                    
                                    val currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
                                    // Adding 7 before the modulo keeps the result in 0 to 6. For
                                    // example, with a Monday target (Calendar 2) on a Friday
                                    // (Calendar 6), (2 - 6 + 7) % 7 = 3, so the alarm moves three
                                    // days ahead to Monday.
                                    val daysUntilTarget = (targetDayOfWeek - currentDayOfWeek + 7) % 7
                                    
                                    // On the target weekday itself, the alarm stays today unless
                                    // its time is at or before now; only then is it pushed a full
                                    // week.
                                    if (daysUntilTarget != 0) {
                                        calendar.add(Calendar.DAY_OF_MONTH, daysUntilTarget)
                                    } else if (calendar.timeInMillis <= System.currentTimeMillis()) {
                                        // 如果是今天但时间已过，推到下周
                                        calendar.add(Calendar.DAY_OF_MONTH, 7)
                                    }
                                    
                                    // The id joins the medicine id, time string and weekday, for
                                    // example "42_08:00_3", so each day and time of a medicine
                                    // gets its own string.
                                    alarmManager.scheduleAlarm(
                                        medicineId = "${medicine.id}_${schedule.time}_$dayOfWeek",
                                        timeInMillis = calendar.timeInMillis,
                                        medicineName = medicine.name,
                                        medicineImagePath = medicine.imagePath
                                    )
                                    
                                    Log.d(TAG, "Scheduled alarm for ${medicine.name} at ${schedule.time} on day $dayOfWeek (${calendar.time})")
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, "Failed to parse alarm schedule for medicine: ${medicine.name}", e)
                            }
                        }
                    }
                } else {
                    // 传统方式：为每个时间点设置闹钟
                    val today = LocalDate.now()
                    val tomorrow = today.plusDays(1)
                    
                    for (timeStr in medicine.alarmTimes) {
                        try {
                            val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")
                            val alarmTime = LocalTime.parse(timeStr, timeFormatter)
                            
                            // 计算下一个提醒时间（如果今天还没到这个时间，就是今天，否则是明天）
                            val now = LocalDateTime.now()
                            // The comparison includes seconds. At 08:00:30, a "08:00" entry is
                            // already after its time and goes to tomorrow. At 21:15, a "22:00"
                            // entry stays today.
                            val targetDateTime = if (now.toLocalTime().isAfter(alarmTime)) {
                                LocalDateTime.of(tomorrow, alarmTime)
                            } else {
                                LocalDateTime.of(today, alarmTime)
                            }
                            
                            // Copies the chosen date and time into a Calendar to get epoch
                            // milliseconds in the default zone.
                            val calendar = Calendar.getInstance()
                            calendar.set(Calendar.YEAR, targetDateTime.year)
                            // Calendar months are zero-based, so a monthValue of 3 (March) becomes
                            // 2.
                            calendar.set(Calendar.MONTH, targetDateTime.monthValue - 1)
                            calendar.set(Calendar.DAY_OF_MONTH, targetDateTime.dayOfMonth)
                            calendar.set(Calendar.HOUR_OF_DAY, targetDateTime.hour)
                            calendar.set(Calendar.MINUTE, targetDateTime.minute)
                            calendar.set(Calendar.SECOND, 0)
                            calendar.set(Calendar.MILLISECOND, 0)
                            
                            // This id has no weekday suffix, for example "42_08:00", because these
                            // alarms are not tied to a weekday.
                            alarmManager.scheduleAlarm(
                                medicineId = "${medicine.id}_$timeStr",
                                timeInMillis = calendar.timeInMillis,
                                medicineName = medicine.name,
                                medicineImagePath = medicine.imagePath
                            )
                            
                            Log.d(TAG, "Scheduled alarm for ${medicine.name} at $timeStr (${calendar.time})")
                        } catch (e: Exception) {
                            // A malformed time string skips only that one time for this medicine.
                            Log.e(TAG, "Failed to parse time: $timeStr for medicine: ${medicine.name}", e)
                        }
                    }
                }
            }
            
            // Printed even when individual entries failed, because the inner catches swallow those
            // errors.
            Log.d(TAG, "All medicine alarms rescheduled successfully")
            
        } catch (e: Exception) {
            Log.e(TAG, "Failed to reschedule medicine alarms after boot", e)
        }
    }
    
    private fun rescheduleExerciseAlarms(context: Context) {
        try {
            // 检查运动提醒开关是否打开
            val sharedPreferences = context.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE)
            // Uses the same default-true rule as the medicine switch, but under its own key.
            val exerciseAlarmEnabled = sharedPreferences.getBoolean("exercise_alarm_enabled", true)
            
            if (!exerciseAlarmEnabled) {
                Log.d(TAG, "Exercise alarms are disabled, skipping reschedule")
                return
            }
            
            val exerciseDataManager = ExerciseDataManager(context)
            val exerciseAlarm = exerciseDataManager.loadExerciseAlarm()
            
            // A missing (null) or inactive exercise alarm schedules nothing.
            if (exerciseAlarm != null && exerciseAlarm.isActive) {
                val alarmManager = MedicineAlarmManager(context)
                alarmManager.scheduleExerciseReviewAlarm(
                    hour = exerciseAlarm.hour,
                    minute = exerciseAlarm.minute
                )
                
                // Only the minute is zero-padded, so 7:05 logs as "7:05" rather than "07:05".
                Log.d(TAG, "Exercise alarm rescheduled for ${exerciseAlarm.hour}:${String.format("%02d", exerciseAlarm.minute)}")
            } else {
                Log.d(TAG, "No active exercise alarm to reschedule")
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "Failed to reschedule exercise alarms after boot", e)
        }
    }
    
    private fun rescheduleFastingAlarms(context: Context) {
        try {
            // 检查定时禁食提醒开关是否打开
            val sharedPreferences = context.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE)
            // The fasting switch is read from the same preferences file, again defaulting to true.
            val fastingAlarmEnabled = sharedPreferences.getBoolean("fasting_alarm_enabled", true)
            
            if (!fastingAlarmEnabled) {
                Log.d(TAG, "Fasting alarms are disabled, skipping reschedule")
                return
            }
            
            val fastingDataManager = FastingDataManager(context)
            val fastingAlarms = fastingDataManager.loadFastingAlarms()
            
            // The whole list goes to the alarm manager in one call; an empty list skips that call.
            if (fastingAlarms.isNotEmpty()) {
                val alarmManager = MedicineAlarmManager(context)
                alarmManager.scheduleFastingAlarms(fastingAlarms)
                
                Log.d(TAG, "Fasting alarms rescheduled: ${fastingAlarms.size} alarms")
            } else {
                Log.d(TAG, "No fasting alarms to reschedule")
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "Failed to reschedule fasting alarms after boot", e)
        }
    }
}
