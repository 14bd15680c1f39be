/*
 * Turns medicine, exercise-review and fasting schedules into one-shot exact AlarmManager alarms
 * that broadcast to AlarmReceiver, and cancels them again. Each alarm is identified by a string
 * key (medicine id plus time and sometimes a weekday number, "exercise_review_" plus weekday name,
 * or "fasting_" plus goal id and START/END), which is mapped to a PendingIntent request code.
 * Cancelling rebuilds a bare Intent with the same code, because PendingIntent matching ignores
 * extras, so the key format and key-to-code mapping must stay identical between scheduling and
 * cancelling. addAlarmForTime, scheduleDailyAlarms, scheduleExerciseReviewAlarm and
 * scheduleFastingAlarms first read an on/off flag from the alarm_settings preferences, and the
 * exercise and fasting paths cancel their previous alarms before setting new ones.
 */
package com.evvelia.puncmedi

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.util.Calendar

/**
 * The context is used for the system service, the Intents, the preferences and the data managers
 * created inside methods.
 */
class MedicineAlarmManager(private val context: Context) {
    
    /**
     * Fetched once at construction; the cast fails at construction if the service is unavailable.
     */
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    
    /**
     * Low-level scheduler shared by every medicine path; medicineId is really the composite alarm
     * key. Scheduling the same key again replaces the earlier alarm, because AlarmManager replaces
     * an alarm whose PendingIntent matches.
     */
    fun scheduleAlarm(
        medicineId: String,
        timeInMillis: Long,
        medicineName: String,
        medicineImagePath: String
    ) {
        // Extras are payload only and play no part in PendingIntent identity; FLAG_UPDATE_CURRENT
        // below swaps them in when the key is rescheduled.
        val intent = Intent(context, AlarmReceiver::class.java).apply {
            putExtra("medicine_id", medicineId)
            putExtra("medicine_name", medicineName)
            putExtra("medicine_image_path", medicineImagePath)
            putExtra("scheduled_time", timeInMillis)
        }
        
        // The request code is what distinguishes one medicine alarm from another, since every
        // Intent here targets the same receiver with no action or data.
        val requestCode = AlarmReceiver.getMedicineAlarmRequestCode(medicineId)
        
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // アラームをスケジュール（アプリを閉じてもDozeモード中でも実行される）
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            timeInMillis,
            pendingIntent
        )
    }
    
    /**
     * Must receive exactly the key that was passed to scheduleAlarm, or the request code differs
     * and nothing is cancelled.
     */
    fun cancelAlarm(medicineId: String) {
        // No extras are needed: matching uses the component and the request code, so this bare
        // Intent finds the alarm scheduled with full extras.
        val intent = Intent(context, AlarmReceiver::class.java)
        val requestCode = AlarmReceiver.getMedicineAlarmRequestCode(medicineId)
        
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // If no alarm uses this PendingIntent, cancel simply does nothing.
        alarmManager.cancel(pendingIntent)
    }
    
    /**
     * Only cancels legacy "<id>_<time>" keys built from alarmTimes; per-weekday keys from
     * alarmSchedules are left alone, and cancelAllAlarmSchedules covers both.
     */
    fun cancelAllAlarms(medicineItems: List<MedicineItem>) {
        medicineItems.forEach { medicine ->
            medicine.alarmTimes.forEach { time ->
                val alarmId = "${medicine.id}_$time"
                cancelAlarm(alarmId)
            }
        }
    }
    
    // 強制的に全ての既存アラームをクリアするメソッド
    fun forceCleanupAllAlarms() {
        // 0〜100のリクエストコードでキャンセルを試行
        for (i in 0..100) {
            // Tries the 101 request codes 0 through 100 with a bare receiver Intent, so any alarm
            // to AlarmReceiver whose code falls in that range is removed; each attempt catches its
            // own exception so one failure does not stop the loop.
            try {
                val intent = Intent(context, AlarmReceiver::class.java)
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    i,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                alarmManager.cancel(pendingIntent)
            } catch (e: Exception) {
                // エラーは無視
            }
        }
        
        // 複数の固定IDでキャンセルを試行（特定のアラームIDに限定）
        val existingIds = listOf(
            "177e309b-e893-4bc7-a16c-4d1d3a57dce6_00:00",
            "177e309b-e893-4bc7-a16c-4d1d3a57dce6_07:52"
        )
        
        // These keys are cancelled with String.hashCode used directly as the request code, not
        // with AlarmReceiver's code mapping.
        existingIds.forEach { alarmId ->
            try {
                val intent = Intent(context, AlarmReceiver::class.java)
                
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    alarmId.hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                alarmManager.cancel(pendingIntent)
            } catch (e: Exception) {
                // エラーは無視
            }
        }
    }
    
    // 個別のアラーム時間を追加（既存のアラームは影響なし）
    fun addAlarmForTime(medicine: MedicineItem, timeString: String) {
        // アラームの有効チェックを追加
        val prefs = context.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE)
        // A missing preference counts as enabled.
        val medicationAlarmEnabled = prefs.getBoolean("medication_alarm_enabled", true)
        // Returning here only skips scheduling; alarms already set stay active.
        if (!medicationAlarmEnabled) return
        
        // Example: called with "07:30" at 08:00, the calendar becomes today 07:30, which is not
        // after now, so it moves to tomorrow 07:30; at 06:00 it stays today.
        val calendar = Calendar.getInstance()
        // Expects "H:mm" or "HH:mm"; a string without a colon throws IndexOutOfBoundsException and
        // non-digit parts throw NumberFormatException.
        val timeParts = timeString.split(":")
        calendar.set(Calendar.HOUR_OF_DAY, timeParts[0].toInt())
        calendar.set(Calendar.MINUTE, timeParts[1].toInt())
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        
        // 過去の時間の場合は翌日に設定
        if (calendar.timeInMillis <= System.currentTimeMillis()) {
            // Adding a day keeps the wall-clock hour and minute even across a month end.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        
        // Same key format as removeAlarmForTime and the legacy branches, so those can find this
        // alarm.
        val alarmId = "${medicine.id}_$timeString"
        scheduleAlarm(
            medicineId = alarmId,
            timeInMillis = calendar.timeInMillis,
            medicineName = medicine.name,
            medicineImagePath = medicine.imagePath
        )
    }
    
    // 個別のアラーム時間を削除（既存のアラームは影響なし）
    fun removeAlarmForTime(medicine: MedicineItem, timeString: String) {
        val alarmId = "${medicine.id}_$timeString"
        cancelAlarm(alarmId)
    }
    
    /**
     * Does not cancel first; each time's alarm is replaced through its same key, and a time no
     * longer in alarmTimes keeps its old alarm until cancelled elsewhere.
     */
    fun scheduleDailyAlarms(medicineItems: List<MedicineItem>) {
        // アラームの有効チェックを追加
        val prefs = context.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE)
        val medicationAlarmEnabled = prefs.getBoolean("medication_alarm_enabled", true)
        if (!medicationAlarmEnabled) return
        
        medicineItems.forEach { medicine ->
            medicine.alarmTimes.forEach { timeString ->
                val calendar = Calendar.getInstance()
                val timeParts = timeString.split(":")
                calendar.set(Calendar.HOUR_OF_DAY, timeParts[0].toInt())
                calendar.set(Calendar.MINUTE, timeParts[1].toInt())
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                
                // 過去の時間の場合は翌日に設定
                if (calendar.timeInMillis <= System.currentTimeMillis()) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                }
                
                val alarmId = "${medicine.id}_$timeString"
                scheduleAlarm(
                    medicineId = alarmId,
                    timeInMillis = calendar.timeInMillis,
                    medicineName = medicine.name,
                    medicineImagePath = medicine.imagePath
                )
            }
        }
    }
    
    // 運動目標振り返りアラーム用のメソッド
    fun scheduleExerciseReviewAlarm(hour: Int, minute: Int) {
        // アラームの有効チェックを追加
        val prefs = context.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE)
        // Checked before cancelling, so turning the flag off and calling this leaves existing
        // exercise alarms in place.
        val exerciseAlarmEnabled = prefs.getBoolean("exercise_alarm_enabled", true)
        if (!exerciseAlarmEnabled) return
        
        // まず既存のアラームをキャンセル
        cancelAllExerciseReviewAlarms()
        
        // 保存された目標曜日を取得
        val dataManager = ExerciseDataManager(context)
        // Existing alarms are already cancelled, so with no saved goals the method ends with no
        // exercise alarms at all.
        val goals = dataManager.loadExerciseGoals()
        // Several goals on one weekday collapse to one alarm, since the key is per weekday.
        val goalDays = goals.map { it.dayOfWeek }.distinct()
        
        // 目標が設定されている曜日にのみアラームを設定
        if (goalDays.isEmpty()) {
            return // 目標がない場合は何もしない
        }
        
        goalDays.forEach { dayOfWeek ->
            scheduleAlarmForSpecificDay(dayOfWeek, hour, minute)
        }
    }
    
    /**
     * Computes the next occurrence of the given weekday at hour:minute and sets a one-shot alarm;
     * weekdays in the Calendar API run SUNDAY = 1 to SATURDAY = 7.
     */
    private fun scheduleAlarmForSpecificDay(dayOfWeek: DayOfWeek, hour: Int, minute: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        
        // 曜日を計算
        val targetDayOfWeek = when (dayOfWeek) {
            DayOfWeek.MONDAY -> Calendar.MONDAY
            DayOfWeek.TUESDAY -> Calendar.TUESDAY
            DayOfWeek.WEDNESDAY -> Calendar.WEDNESDAY
            DayOfWeek.THURSDAY -> Calendar.THURSDAY
            DayOfWeek.FRIDAY -> Calendar.FRIDAY
            DayOfWeek.SATURDAY -> Calendar.SATURDAY
            DayOfWeek.SUNDAY -> Calendar.SUNDAY
        }
        
        // Read after setting the time fields, so it is today's weekday.
        val currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        // Adding 7 before the modulo keeps the result in 0..6. Example: today Friday (6), target
        // Monday (2): (2 - 6 + 7) % 7 = 3 days ahead.
        val daysUntilTarget = (targetDayOfWeek - currentDayOfWeek + 7) % 7
        
        // Zero means today: the alarm stays today if the time is still ahead, otherwise it moves a
        // full week.
        if (daysUntilTarget == 0) {
            // 今日の場合
            if (calendar.timeInMillis <= System.currentTimeMillis()) {
                // 指定時間が過ぎている場合は来週
                calendar.add(Calendar.DAY_OF_MONTH, 7)
            }
        } else {
            // 今日以外の場合
            calendar.add(Calendar.DAY_OF_MONTH, daysUntilTarget)
        }
        
        // One key per weekday, shared with cancelAllExerciseReviewAlarms.
        val alarmId = "exercise_review_${dayOfWeek.name}"
        // The "medicine_id" and "medicine_name" extras are reused for this alarm type;
        // "alarm_type" marks it as exercise review.
        val intent = Intent(context, AlarmReceiver::class.java).apply {
            putExtra("alarm_type", "exercise_review")
            putExtra("medicine_id", alarmId)
            putExtra("medicine_name", context.getString(R.string.alarm_exercise_goal_check))
            putExtra("medicine_image_path", "")
            putExtra("scheduled_time", calendar.timeInMillis)
            putExtra("hour", hour)
            putExtra("minute", minute)
            putExtra("day_of_week", dayOfWeek.name)
        }
        
        // Uses AlarmReceiver's exercise mapping, so cancellation must use the same function.
        val requestCode = AlarmReceiver.getExerciseAlarmRequestCode(alarmId)
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // One-shot: it fires once at the computed time and does not repeat by itself.
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            calendar.timeInMillis,
            pendingIntent
        )
    }
    
    /**
     * Public entry that clears every exercise review alarm regardless of the preference flag.
     */
    fun cancelExerciseReviewAlarm() {
        cancelAllExerciseReviewAlarms()
    }
    
    /**
     * Walks all DayOfWeek values, so it clears alarms even for weekdays that no longer have goals.
     */
    private fun cancelAllExerciseReviewAlarms() {
        // 全ての曜日のアラームをキャンセル
        DayOfWeek.values().forEach { dayOfWeek ->
            val alarmId = "exercise_review_${dayOfWeek.name}"
            val intent = Intent(context, AlarmReceiver::class.java)
            val requestCode = AlarmReceiver.getExerciseAlarmRequestCode(alarmId)
            
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            
            alarmManager.cancel(pendingIntent)
        }
    }
    
    fun scheduleFastingAlarms(fastingAlarms: List<FastingAlarm>) {
        // アラームの有効チェックを追加
        val prefs = context.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE)
        val fastingAlarmEnabled = prefs.getBoolean("fasting_alarm_enabled", true)
        // Checked before cancelling; when disabled, previously set fasting alarms remain.
        if (!fastingAlarmEnabled) return
        
        // 既存の断食アラームを全てキャンセル
        cancelAllFastingAlarms()
        
        // 新しい断食アラームを設定
        fastingAlarms.forEach { alarm ->
            if (alarm.isActive) {
                // Inactive entries are skipped, but their earlier alarms were already cancelled
                // just above.
                scheduleFastingAlarmForSpecificDay(alarm)
            }
        }
    }
    
    /**
     * Same next-weekday calculation as scheduleAlarmForSpecificDay, using the alarm's own hour,
     * minute and dayOfWeek.
     */
    private fun scheduleFastingAlarmForSpecificDay(fastingAlarm: FastingAlarm) {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, fastingAlarm.hour)
        calendar.set(Calendar.MINUTE, fastingAlarm.minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        
        // 曜日を計算
        val targetDayOfWeek = when (fastingAlarm.dayOfWeek) {
            DayOfWeek.MONDAY -> Calendar.MONDAY
            DayOfWeek.TUESDAY -> Calendar.TUESDAY
            DayOfWeek.WEDNESDAY -> Calendar.WEDNESDAY
            DayOfWeek.THURSDAY -> Calendar.THURSDAY
            DayOfWeek.FRIDAY -> Calendar.FRIDAY
            DayOfWeek.SATURDAY -> Calendar.SATURDAY
            DayOfWeek.SUNDAY -> Calendar.SUNDAY
        }
        
        val currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        val daysUntilTarget = (targetDayOfWeek - currentDayOfWeek + 7) % 7
        
        if (daysUntilTarget == 0) {
            // 今日の場合
            if (calendar.timeInMillis <= System.currentTimeMillis()) {
                // 指定時間が過ぎている場合は来週
                calendar.add(Calendar.DAY_OF_MONTH, 7)
            }
        } else {
            // 今日以外の場合
            calendar.add(Calendar.DAY_OF_MONTH, daysUntilTarget)
        }
        
        // The key holds no weekday or time, so two active alarms with the same goal and type share
        // a key and the later one replaces the earlier.
        val alarmId = "fasting_${fastingAlarm.goalId}_${fastingAlarm.alarmType.name}"
        val intent = Intent(context, AlarmReceiver::class.java).apply {
            putExtra("alarm_type", "fasting")
            putExtra("medicine_id", alarmId)
            putExtra("fasting_goal_id", fastingAlarm.goalId)
            putExtra("fasting_alarm_type", fastingAlarm.alarmType.name)
            putExtra("medicine_name", context.getString(
                if (fastingAlarm.alarmType == FastingAlarmType.START) R.string.alarm_fasting_start 
                else R.string.alarm_fasting_end
            ))
            putExtra("medicine_image_path", "")
            putExtra("scheduled_time", calendar.timeInMillis)
            putExtra("hour", fastingAlarm.hour)
            putExtra("minute", fastingAlarm.minute)
            putExtra("day_of_week", fastingAlarm.dayOfWeek.name)
        }
        
        // Fasting codes come from the local range mapping, not AlarmReceiver's.
        val requestCode = getFastingAlarmRequestCode(alarmId)
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            calendar.timeInMillis,
            pendingIntent
        )
    }
    
    fun cancelAllFastingAlarms() {
        // 既存の断食アラームを全て取得してキャンセル
        val existingAlarms = FastingDataManager(context).loadFastingAlarms()
        // Only alarms in the currently stored list are reached, so it must run while the old list
        // is still saved to cancel the old alarms.
        existingAlarms.forEach { alarm ->
            val alarmId = "fasting_${alarm.goalId}_${alarm.alarmType.name}"
            cancelFastingAlarm(alarmId)
        }
    }
    
    /**
     * Mirrors the fasting scheduling: same key-to-code mapping and a bare receiver Intent.
     */
    private fun cancelFastingAlarm(alarmId: String) {
        val intent = Intent(context, AlarmReceiver::class.java)
        val requestCode = getFastingAlarmRequestCode(alarmId)
        
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        alarmManager.cancel(pendingIntent)
    }
    
    /**
     * Cancels the START and END alarms of every goal on that weekday, whether or not they were
     * stored, then saves the alarm list without them; the preference flag is not consulted.
     */
    fun cancelFastingAlarmsForDay(dayOfWeek: DayOfWeek) {
        val dataManager = FastingDataManager(context)
        val goals = dataManager.loadFastingGoals()
        val alarms = dataManager.loadFastingAlarms()
        
        // 指定された曜日の目標に関連するアラームをキャンセル
        val goalsForDay = goals.filter { it.dayOfWeek == dayOfWeek }
        // Cancelling a key that was never scheduled is harmless, so trying every FastingAlarmType
        // is fine.
        goalsForDay.forEach { goal ->
            FastingAlarmType.values().forEach { alarmType ->
                val alarmId = "fasting_${goal.id}_${alarmType.name}"
                cancelFastingAlarm(alarmId)
            }
        }
        
        // アラームリストからも削除
        val updatedAlarms = alarms.filter { alarm ->
            !goalsForDay.any { it.id == alarm.goalId }
        }
        
        // The goals themselves are not changed here; only the stored alarm list is rewritten.
        dataManager.saveFastingAlarms(updatedAlarms)
    }
    
    // 断食アラーム用のリクエストコード生成
    private fun getFastingAlarmRequestCode(alarmId: String): Int {
        // Keeps fasting codes in 600000..699999. Taking the remainder before abs keeps it within
        // -99999..99999, so abs cannot overflow. Example: hash -1234567 gives -34567, then 34567,
        // so the code is 634567. Keys whose hashes agree modulo 100000 share a code.
        return 600000 + kotlin.math.abs(alarmId.hashCode() % 100000)
    }
    
    /**
     * No preference check here, unlike scheduleDailyAlarms, and nothing is cancelled first.
     */
    fun scheduleAlarmSchedules(medicineItems: List<MedicineItem>) {
        // An item with any alarmSchedules uses only the per-weekday path; its alarmTimes are
        // ignored here.
        medicineItems.forEach { medicine ->
            if (medicine.alarmSchedules.isNotEmpty()) {
                // 新システム: 各スケジュールに対して個別にアラームを設定
                medicine.alarmSchedules.forEach { alarmTime ->
                    if (alarmTime.isEnabled) {
                        // Disabled schedules are skipped but are not cancelled.
                        scheduleAlarmForDaysOfWeek(medicine, alarmTime)
                    }
                }
            } else {
                // 旧システム: 時刻リストから毎日のアラームを設定
                medicine.alarmTimes.forEach { timeString ->
                    val calendar = Calendar.getInstance()
                    val timeParts = timeString.split(":")
                    calendar.set(Calendar.HOUR_OF_DAY, timeParts[0].toInt())
                    calendar.set(Calendar.MINUTE, timeParts[1].toInt())
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MILLISECOND, 0)
                    
                    // 過去の時間の場合は翌日に設定
                    if (calendar.timeInMillis <= System.currentTimeMillis()) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1)
                    }
                    
                    val alarmId = "${medicine.id}_$timeString"
                    scheduleAlarm(
                        medicineId = alarmId,
                        timeInMillis = calendar.timeInMillis,
                        medicineName = medicine.name,
                        medicineImagePath = medicine.imagePath
                    )
                }
            }
        }
    }
    
    /**
     * Sets one alarm per listed weekday number, each keyed "<id>_<time>_<day>".
     */
    private fun scheduleAlarmForDaysOfWeek(medicine: MedicineItem, alarmTime: AlarmTime) {
        alarmTime.daysOfWeek.forEach { dayOfWeek ->
            val calendar = Calendar.getInstance()
            val timeParts = alarmTime.time.split(":")
            calendar.set(Calendar.HOUR_OF_DAY, timeParts[0].toInt())
            calendar.set(Calendar.MINUTE, timeParts[1].toInt())
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            
            // 曜日を設定 (1=月曜 〜 7=日曜)
            val targetDayOfWeek = when (dayOfWeek) {
                // Numbers follow 1 = Monday to 7 = Sunday; 1 and any out-of-range value fall to
                // Monday through else.
                2 -> Calendar.TUESDAY
                3 -> Calendar.WEDNESDAY
                4 -> Calendar.THURSDAY
                5 -> Calendar.FRIDAY
                6 -> Calendar.SATURDAY
                7 -> Calendar.SUNDAY
                else -> Calendar.MONDAY
            }
            
            // Example: today Sunday (1), target Tuesday (3): (3 - 1 + 7) % 7 = 2 days ahead; a
            // target of today with a past time moves 7 days ahead.
            val currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            val daysUntilTarget = (targetDayOfWeek - currentDayOfWeek + 7) % 7
            
            if (daysUntilTarget == 0) {
                // 今日の場合、時間が過ぎていれば来週
                if (calendar.timeInMillis <= System.currentTimeMillis()) {
                    calendar.add(Calendar.DAY_OF_MONTH, 7)
                }
            } else {
                calendar.add(Calendar.DAY_OF_MONTH, daysUntilTarget)
            }
            
            // The weekday suffix keeps these keys apart from legacy "<id>_<time>" keys of the same
            // medicine and time.
            val alarmId = "${medicine.id}_${alarmTime.time}_$dayOfWeek"
            scheduleAlarm(
                medicineId = alarmId,
                timeInMillis = calendar.timeInMillis,
                medicineName = medicine.name,
                medicineImagePath = medicine.imagePath
            )
        }
    }
    
    /**
     * Schedules a single schedule entry without touching the medicine's other alarms.
     */
    fun addAlarmSchedule(medicine: MedicineItem, alarmTime: AlarmTime) {
        if (alarmTime.isEnabled) {
            scheduleAlarmForDaysOfWeek(medicine, alarmTime)
        }
    }
    
    /**
     * Cancels with the same per-day key format; the isEnabled flag is ignored, so disabled entries
     * are also cleared.
     */
    fun removeAlarmSchedule(medicine: MedicineItem, alarmTime: AlarmTime) {
        alarmTime.daysOfWeek.forEach { dayOfWeek ->
            val alarmId = "${medicine.id}_${alarmTime.time}_$dayOfWeek"
            cancelAlarm(alarmId)
        }
    }
    
    /**
     * Clears both per-weekday and legacy alarms of one medicine, whichever system it uses.
     */
    fun cancelAllAlarmSchedules(medicine: MedicineItem) {
        medicine.alarmSchedules.forEach { alarmTime ->
            removeAlarmSchedule(medicine, alarmTime)
        }
        // 旧システムのアラームもキャンセル
        medicine.alarmTimes.forEach { timeString ->
            val alarmId = "${medicine.id}_$timeString"
            // Legacy keys carry no weekday, matching scheduleDailyAlarms and addAlarmForTime.
            cancelAlarm(alarmId)
        }
    }
}
