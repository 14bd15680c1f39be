/*
 * Receives broadcast alarms for medicine, exercise review and fasting reminders, starts
 * AlarmService with the alarm's details, and then arms the next occurrence. onReceive reads the
 * alarm_type extra and hands the intent to one handler per kind. Each handler first checks
 * notification permission and a per-kind switch in the alarm_settings preferences, and returns
 * without doing anything if either is off. Rescheduling goes through MedicineAlarmManager or
 * straight to AlarmManager with an intent aimed back at this receiver, so each firing arms the
 * next one. Helpers map ids to request codes and notification ids in separate numeric ranges, so
 * PendingIntents and notifications of different kinds and items don't replace each other.
 */
package com.evvelia.puncmedi

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.util.Calendar

/**
 * Holds no state of its own; every method takes the Context as a parameter, so the internal send
 * methods work on any instance, not only inside onReceive.
 */
class AlarmReceiver : BroadcastReceiver() {
    companion object {
        const val NOTIFICATION_CHANNEL_ID = "medicine_alarm_channel"
        const val NOTIFICATION_ID_BASE = 10000
        
        /**
         * Bases for PendingIntent request codes. Each hashed code adds a value in 0..99999, so
         * medicine alarms land in 100000..199999, medicine stops in 200000..299999 and exercise
         * alarms in 300000..399999. The fasting helpers further down use 600000, 700000 and 800000
         * the same way.
         */
        private const val MEDICINE_ALARM_BASE = 100000
        private const val MEDICINE_STOP_BASE = 200000
        private const val EXERCISE_ALARM_BASE = 300000
        private const val EXERCISE_STOP_BASE = 400000
        private const val EXERCISE_ACTIVITY_BASE = 500000
        /**
         * Notification id bases: medicine ids use a 0..9999 remainder and stay within
         * 10000..19999, exercise uses the fixed id 20001, and fasting ids fall in 30000..39999.
         */
        private const val MEDICINE_NOTIFICATION_BASE = 10000
        private const val EXERCISE_NOTIFICATION_BASE = 20000

        /**
         * Android 13 (API 33) made posting notifications a runtime permission, so that permission
         * is checked there; on older versions only the user's per-app notification switch can
         * block posting.
         */
        private fun checkNotificationPermission(context: Context): Boolean {
            return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
            } else {
                NotificationManagerCompat.from(context).areNotificationsEnabled()
            }
        }

        /**
         * The remainder is taken before abs, so abs never sees Int.MIN_VALUE: a hashCode of
         * -123456 gives -23456, then 23456, then 123456. Equal ids always give equal codes, so a
         * later call with FLAG_UPDATE_CURRENT replaces the earlier PendingIntent instead of adding
         * a second one.
         */
        fun getMedicineAlarmRequestCode(medicineId: String): Int {
            return Math.abs(medicineId.hashCode() % 100000) + MEDICINE_ALARM_BASE
        }
        
        /**
         * Same hashing as the alarm code, offset into the stop range; the vibration action in
         * sendNotification uses this value plus one.
         */
        fun getMedicineStopRequestCode(medicineId: String): Int {
            return Math.abs(medicineId.hashCode() % 100000) + MEDICINE_STOP_BASE
        }
        
        /**
         * rescheduleExerciseAlarmForNextWeek passes ids such as exercise_review_MONDAY here, so
         * each weekday keeps its own broadcast PendingIntent.
         */
        fun getExerciseAlarmRequestCode(alarmId: String): Int {
            return Math.abs(alarmId.hashCode() % 100000) + EXERCISE_ALARM_BASE
        }
        
        /**
         * Fixed value 400001, since the exercise notification has a single fixed id;
         * sendExerciseReviewNotification uses 400002 for its vibration action.
         */
        fun getExerciseStopRequestCode(): Int {
            return EXERCISE_STOP_BASE + 1
        }
        
        fun getExerciseActivityRequestCode(): Int {
            return EXERCISE_ACTIVITY_BASE + 1
        }
        
        /**
         * Uses % 10000 rather than % 100000 so the id stays below the exercise base: a hash of
         * 56789 gives 6789 + 10000 = 16789. A medicine always gets the same id, so its next alarm
         * replaces its previous notification.
         */
        fun getMedicineNotificationId(medicineId: String): Int {
            return Math.abs(medicineId.hashCode() % 10000) + MEDICINE_NOTIFICATION_BASE
        }
        
        /**
         * Fixed id 20001, so each exercise review notification replaces any earlier one still
         * showing.
         */
        fun getExerciseNotificationId(): Int {
            return EXERCISE_NOTIFICATION_BASE + 1
        }
    }

    /**
     * Extras are read with defaults so nothing downstream is null: an intent without alarm_type
     * counts as medicine, and missing medicine fields become empty strings and a scheduled time of
     * 0.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val alarmType = intent.getStringExtra("alarm_type") ?: "medicine"
        val medicineId = intent.getStringExtra("medicine_id") ?: ""
        val medicineName = intent.getStringExtra("medicine_name") ?: ""
        val medicineImagePath = intent.getStringExtra("medicine_image_path") ?: ""
        val scheduledTime = intent.getLongExtra("scheduled_time", 0L)

        // Only the exact strings exercise_review and fasting select those handlers; any other or
        // missing type falls through to the medicine path.
        if (alarmType == "exercise_review") {
            handleExerciseReviewAlarm(context, intent)
        } else if (alarmType == "fasting") {
            handleFastingAlarm(context, intent)
        } else {
            handleMedicineAlarm(context, medicineId, medicineName, medicineImagePath, scheduledTime)
        }
    }

    /**
     * The permission and preference checks come before everything else. An alarm that is disabled
     * or not permitted neither starts the service nor re-arms itself, so its daily or weekly chain
     * ends with this firing.
     */
    private fun handleMedicineAlarm(
        context: Context,
        medicineId: String,
        medicineName: String,
        medicineImagePath: String,
        scheduledTime: Long
    ) {
        if (!checkNotificationPermission(context)) {
            return
        }
        
        val alarmPrefs = context.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE)
        // The switch defaults to true, so alarms stay on until the setting has been stored as
        // false.
        val isMedicationAlarmEnabled = alarmPrefs.getBoolean("medication_alarm_enabled", true)
        
        if (!isMedicationAlarmEnabled) {
            return
        }

        // The service gets the same four extras under the same keys, so the alarm's data passes
        // through unchanged.
        val serviceIntent = Intent(context, AlarmService::class.java).apply {
            putExtra("medicine_id", medicineId)
            putExtra("medicine_name", medicineName)
            putExtra("medicine_image_path", medicineImagePath)
            putExtra("scheduled_time", scheduledTime)
        }

        // From Android 8.0 (API 26), an app in the background may not start a plain service, so
        // startForegroundService is used there. The service it starts must then call
        // startForeground within a short deadline.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent)
        } else {
            context.startService(serviceIntent)
        }

        // Re-arming comes after the service start, and rescheduleNextDayAlarm catches its own
        // exceptions, so a scheduling failure does not stop the current alarm.
        rescheduleNextDayAlarm(context, medicineId, medicineName, medicineImagePath, scheduledTime)
    }

    private fun handleExerciseReviewAlarm(context: Context, intent: Intent) {
        // hour and minute default to 20:00 when absent; they only feed the rescheduling, not the
        // alert that is firing now.
        val hour = intent.getIntExtra("hour", 20)
        val minute = intent.getIntExtra("minute", 0)
        val dayOfWeek = intent.getStringExtra("day_of_week") ?: ""
        val medicineId = intent.getStringExtra("medicine_id") ?: "exercise_review"

        if (!checkNotificationPermission(context)) {
            return
        }
        
        val alarmPrefs = context.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE)
        val isExerciseAlarmEnabled = alarmPrefs.getBoolean("exercise_alarm_enabled", true)
        
        if (!isExerciseAlarmEnabled) {
            return
        }

        // The medicine_id slot carries the day-specific alarm id, or exercise_review when none was
        // sent. The scheduled time is the moment of firing, not a planned time.
        val serviceIntent = Intent(context, AlarmService::class.java).apply {
            putExtra("medicine_id", medicineId)
            putExtra("medicine_name", context.getString(R.string.notification_exercise_title))
            putExtra("medicine_image_path", "")
            putExtra("scheduled_time", System.currentTimeMillis())
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent)
        } else {
            context.startService(serviceIntent)
        }

        // Without a day_of_week extra nothing is re-armed, so such an alarm fires only once.
        if (dayOfWeek.isNotEmpty()) {
            try {
                // valueOf throws when the string is not a constant name of DayOfWeek; the catch
                // then asks MedicineAlarmManager to schedule the review alarm from hour and minute
                // alone.
                val dayOfWeekEnum = DayOfWeek.valueOf(dayOfWeek)
                rescheduleExerciseAlarmForNextWeek(context, dayOfWeekEnum, hour, minute)
            } catch (e: Exception) {
                val medicineAlarmManager = MedicineAlarmManager(context)
                medicineAlarmManager.scheduleExerciseReviewAlarm(hour, minute)
            }
        }
    }

    private fun handleFastingAlarm(context: Context, intent: Intent) {
        val goalId = intent.getStringExtra("fasting_goal_id") ?: ""
        // Any fasting_alarm_type other than START is treated as the end-of-fasting alarm, both for
        // the name shown and when re-armed.
        val alarmType = intent.getStringExtra("fasting_alarm_type") ?: "START"
        // hour and minute default to 0 (midnight) here, unlike the 20:00 default of the exercise
        // handler.
        val hour = intent.getIntExtra("hour", 0)
        val minute = intent.getIntExtra("minute", 0)
        val dayOfWeek = intent.getStringExtra("day_of_week") ?: ""
        
        if (!checkNotificationPermission(context)) {
            return
        }
        
        val alarmPrefs = context.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE)
        val isFastingAlarmEnabled = alarmPrefs.getBoolean("fasting_alarm_enabled", true)
        
        if (!isFastingAlarmEnabled) {
            return
        }
        
        val serviceIntent = Intent(context, AlarmService::class.java).apply {
            // The goal id travels in the medicine_id slot with a fasting_ prefix, and the type is
            // passed on as its own extra as well.
            putExtra("medicine_id", "fasting_$goalId")
            putExtra("medicine_name", if (alarmType == "START") context.getString(R.string.alarm_fasting_start) else context.getString(R.string.alarm_fasting_end))
            putExtra("medicine_image_path", "")
            putExtra("scheduled_time", System.currentTimeMillis())
            putExtra("fasting_alarm_type", alarmType)
        }
        
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent)
        } else {
            context.startService(serviceIntent)
        }
        
        if (dayOfWeek.isNotEmpty()) {
            try {
                val dayOfWeekEnum = DayOfWeek.valueOf(dayOfWeek)
                rescheduleFastingAlarmForNextWeek(context, goalId, alarmType, dayOfWeekEnum, hour, minute)
            } catch (e: Exception) {
                // If the day name does not parse, every fasting alarm loaded by FastingDataManager
                // is handed to MedicineAlarmManager for scheduling, not just this one.
                val medicineAlarmManager = MedicineAlarmManager(context)
                medicineAlarmManager.scheduleFastingAlarms(FastingDataManager(context).loadFastingAlarms())
            }
        }
    }

    /**
     * Channels exist only from Android 8.0; before that, importance comes from the notification's
     * priority. Creating a channel whose id already exists does not change its importance or
     * sound, so edits here only reach installs where the channel has not been created yet. The
     * channel itself is silent and does not vibrate.
     */
    internal fun createNotificationChannel(context: Context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                context.getString(R.string.notification_channel_medicine_title),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = context.getString(R.string.notification_channel_medicine_description)
                enableVibration(false)
                setSound(null, null)
                setShowBadge(true)
            }

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Builds a persistent alarm notification for one medicine. Tapping it, or its full-screen
     * launch, opens MedicineIntakeActivity with the alarm's extras. Dismissing it or pressing the
     * first action sends STOP_SOUND to AlarmService, and the second action sends WEAKEN_VIBRATION.
     */
    internal fun sendNotification(
        context: Context,
        medicineId: String,
        medicineName: String,
        medicineImagePath: String,
        scheduledTime: Long
    ) {
        // Check if notification permission is granted
        if (!checkNotificationPermission(context)) {
            return
        }

        val fullScreenIntent = Intent(context, MedicineIntakeActivity::class.java).apply {
            putExtra("medicine_id", medicineId)
            putExtra("medicine_name", medicineName)
            putExtra("medicine_image_path", medicineImagePath)
            putExtra("scheduled_time", scheduledTime)
            putExtra("from_notification", true)
            putExtra("is_full_screen_alarm", true)
            // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TASK
            // then clears the task the activity would join, so the alarm screen opens on a fresh
            // task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        // PendingIntents that differ only in their extras count as the same one. A per-medicine
        // request code therefore stops FLAG_UPDATE_CURRENT from overwriting one medicine's extras
        // with another's. From Android 12 a mutability flag must be given, hence FLAG_IMMUTABLE.
        val fullScreenPendingIntent = PendingIntent.getActivity(
            context,
            getMedicineAlarmRequestCode(medicineId),
            fullScreenIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val stopSoundIntent = Intent(context, AlarmService::class.java).apply {
            action = "STOP_SOUND"
        }
        // The stop intent carries only its action and no medicine extras.
        val stopSoundPendingIntent = PendingIntent.getService(
            context,
            getMedicineStopRequestCode(medicineId),
            stopSoundIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val weakenVibrationIntent = Intent(context, AlarmService::class.java).apply {
            action = "WEAKEN_VIBRATION"
        }
        // Adding one gives the vibration action its own code next to the stop code of the same
        // medicine.
        val weakenVibrationPendingIntent = PendingIntent.getService(
            context,
            getMedicineStopRequestCode(medicineId) + 1,
            weakenVibrationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // With setOngoing and auto-cancel off, the notification stays after a tap; the delete
        // intent still sends STOP_SOUND whenever it is dismissed. setPriority only matters on
        // Android 7.1 and lower, where there are no channels.
        val notification = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.logo_wo_name_circle)
            .setContentTitle(context.getString(R.string.notification_medicine_title))
            .setContentText(context.getString(R.string.notification_medicine_content, medicineName))
            .setStyle(NotificationCompat.BigTextStyle().bigText(context.getString(R.string.notification_medicine_big_text, medicineName)))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setAutoCancel(false)
            .setOngoing(true)
            .setContentIntent(fullScreenPendingIntent)
            .setDeleteIntent(stopSoundPendingIntent)
            .addAction(
                android.R.drawable.ic_media_pause,
                context.getString(R.string.notification_medicine_action_stop),
                stopSoundPendingIntent
            )
            .addAction(
                android.R.drawable.ic_media_play,
                "\uc9c4\ub3d9 \uc57d\ud654",
                weakenVibrationPendingIntent
            )
            .setFullScreenIntent(fullScreenPendingIntent, true)
            .build()

        val notificationManager = NotificationManagerCompat.from(context)
        // Posting under the medicine's fixed id means a new alarm for the same medicine replaces
        // the notification rather than stacking a second one.
        notificationManager.notify(getMedicineNotificationId(medicineId), notification)
    }

    /**
     * Same settings as createNotificationChannel, but under the id exercise_review_channel with
     * exercise texts; a notification appears on whichever channel id its builder names.
     */
    private fun createExerciseNotificationChannel(context: Context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "exercise_review_channel",
                context.getString(R.string.notification_channel_exercise_title),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = context.getString(R.string.notification_channel_exercise_description)
                enableVibration(false)
                setSound(null, null)
                setShowBadge(true)
            }

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Works like sendNotification but opens ExerciseAlarmActivity without item extras and uses
     * fixed request codes and a fixed notification id. As a result, at most one exercise review
     * notification and one set of its PendingIntents exist at a time.
     */
    internal fun sendExerciseReviewNotification(context: Context) {
        if (!checkNotificationPermission(context)) {
            return
        }

        val fullScreenIntent = Intent(context, ExerciseAlarmActivity::class.java).apply {
            putExtra("from_notification", true)
            putExtra("is_full_screen_alarm", true)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        val fullScreenPendingIntent = PendingIntent.getActivity(
            context,
            getExerciseAlarmRequestCode("exercise_review"),
            fullScreenIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val stopSoundIntent = Intent(context, AlarmService::class.java).apply {
            action = "STOP_SOUND"
        }
        val stopSoundPendingIntent = PendingIntent.getService(
            context,
            getExerciseStopRequestCode(),
            stopSoundIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val weakenVibrationIntent = Intent(context, AlarmService::class.java).apply {
            action = "WEAKEN_VIBRATION"
        }
        val weakenVibrationPendingIntent = PendingIntent.getService(
            context,
            getExerciseStopRequestCode() + 1,
            weakenVibrationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Built on the medicine channel id with the shared stop-alarm label; unlike the medicine
        // notification, its title and texts take no arguments.
        val notification = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.logo_wo_name_circle)
            .setContentTitle(context.getString(R.string.notification_exercise_title))
            .setContentText(context.getString(R.string.notification_exercise_content))
            .setStyle(NotificationCompat.BigTextStyle().bigText(context.getString(R.string.notification_exercise_big_text)))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setAutoCancel(false)
            .setOngoing(true)
            .setContentIntent(fullScreenPendingIntent)
            .setDeleteIntent(stopSoundPendingIntent)
            .addAction(
                android.R.drawable.ic_media_pause,
                context.getString(R.string.notification_action_stop_alarm),
                stopSoundPendingIntent
            )
            .addAction(
                android.R.drawable.ic_media_play,
                "\uc9c4\ub3d9 \uc57d\ud654",
                weakenVibrationPendingIntent
            )
            .setFullScreenIntent(fullScreenPendingIntent, true)
            .build()

        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(getExerciseNotificationId(), notification)
    }

    /**
     * The date comes from today, not from dayOfWeek: the current time gets the given hour and
     * minute, then one week is added. Fired on a Wednesday with hour 20 and minute 0, it schedules
     * the next Wednesday at 20:00. dayOfWeek only names the alarm id and goes back into the extras
     * so the chain continues.
     */
    private fun rescheduleExerciseAlarmForNextWeek(
        context: Context,
        dayOfWeek: DayOfWeek,
        hour: Int,
        minute: Int
    ) {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        
        calendar.add(Calendar.WEEK_OF_YEAR, 1)

        // Putting the day name in the id gives each weekday a different request code, so weekdays
        // don't replace each other's PendingIntent.
        val alarmId = "exercise_review_${dayOfWeek.name}"
        
        // The intent targets this receiver with the extras handleExerciseReviewAlarm reads, so the
        // next firing re-arms the one after it.
        val alarmIntent = Intent(context, AlarmReceiver::class.java).apply {
            putExtra("alarm_type", "exercise_review")
            putExtra("medicine_id", alarmId)
            putExtra("medicine_name", context.getString(R.string.alarm_exercise_goal_check))
            putExtra("medicine_image_path", "")
            putExtra("scheduled_time", calendar.timeInMillis)
            putExtra("hour", hour)
            putExtra("minute", minute)
            putExtra("day_of_week", dayOfWeek.name)
        }

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            getExerciseAlarmRequestCode(alarmId),
            alarmIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // setExactAndAllowWhileIdle fires at the exact time even in Doze, and RTC_WAKEUP uses
        // wall-clock time and wakes the device. On Android 12 and later this needs exact-alarm
        // access.
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            calendar.timeInMillis,
            pendingIntent
        )
    }

    /**
     * Chooses weekly or daily repetition from the shape of medicineId, split on underscores: it
     * needs at least three parts, with the last a number from 1 to 7. So abc_0800_3 is re-armed
     * one week after its original time, while abc_0800 or abc_0800_9 is re-armed one day later.
     */
    private fun rescheduleNextDayAlarm(
        context: Context,
        medicineId: String,
        medicineName: String,
        medicineImagePath: String,
        originalScheduledTime: Long
    ) {
        try {
            val parts = medicineId.split("_")
            if (parts.size >= 3) {
                val dayOfWeekStr = parts.last()
                val dayOfWeek = dayOfWeekStr.toIntOrNull()
                if (dayOfWeek != null && dayOfWeek in 1..7) {
                    val calendar = Calendar.getInstance()
                    // The next time is counted from the original scheduled time, not from now, so
                    // a late delivery keeps its slot. With a scheduled time of 0 it counts from
                    // the epoch, a time already past.
                    calendar.timeInMillis = originalScheduledTime
                    // Calendar arithmetic keeps the local clock time, so a daylight-saving change
                    // in between does not shift the alarm's hour.
                    calendar.add(Calendar.WEEK_OF_YEAR, 1)
                    
                    val medicineAlarmManager = MedicineAlarmManager(context)
                    medicineAlarmManager.scheduleAlarm(
                        medicineId,
                        calendar.timeInMillis,
                        medicineName,
                        medicineImagePath
                    )
                    // Returning here keeps the daily path below from scheduling a second alarm.
                    return
                }
            }
            
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = originalScheduledTime
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            
            val medicineAlarmManager = MedicineAlarmManager(context)
            medicineAlarmManager.scheduleAlarm(
                medicineId,
                calendar.timeInMillis,
                medicineName,
                medicineImagePath
            )
        } catch (e: Exception) {
            // If anything above throws, including scheduleAlarm on the weekly path, a one-day
            // reschedule is tried once more; a second failure is only printed.
            e.printStackTrace()
            try {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = originalScheduledTime
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                
                val medicineAlarmManager = MedicineAlarmManager(context)
                medicineAlarmManager.scheduleAlarm(
                    medicineId,
                    calendar.timeInMillis,
                    medicineName,
                    medicineImagePath
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Follows the other senders, but its texts depend on whether alarmType is START, and
     * FastingAlarmActivity receives the goal id and type. Request codes and the notification id
     * come from goalId plus alarmType, so a goal's start and end alarms get separate
     * notifications.
     */
    internal fun sendFastingNotification(
        context: Context,
        goalId: String,
        alarmType: String
    ) {
        // Check if notification permission is granted
        if (!checkNotificationPermission(context)) {
            return
        }

        val notificationTitle = if (alarmType == "START") {
            context.getString(R.string.notification_fasting_start_title)
        } else {
            context.getString(R.string.notification_fasting_end_title)
        }
        val notificationMessage = if (alarmType == "START") {
            context.getString(R.string.notification_fasting_start_message)
        } else {
            context.getString(R.string.notification_fasting_end_message)
        }

        val fullScreenIntent = Intent(context, FastingAlarmActivity::class.java).apply {
            putExtra("alarm_type", alarmType)
            putExtra("goal_id", goalId)
            putExtra("from_notification", true)
            putExtra("is_full_screen_alarm", true)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        val fullScreenPendingIntent = PendingIntent.getActivity(
            context,
            getFastingNotificationRequestCode(goalId, alarmType),
            fullScreenIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val stopSoundIntent = Intent(context, AlarmService::class.java).apply {
            action = "STOP_SOUND"
        }
        val stopSoundPendingIntent = PendingIntent.getService(
            context,
            getFastingStopRequestCode(goalId, alarmType),
            stopSoundIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val weakenVibrationIntent = Intent(context, AlarmService::class.java).apply {
            action = "WEAKEN_VIBRATION"
        }
        val weakenVibrationPendingIntent = PendingIntent.getService(
            context,
            getFastingStopRequestCode(goalId, alarmType) + 1,
            weakenVibrationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.logo_wo_name_circle)
            .setContentTitle(notificationTitle)
            .setContentText(notificationMessage)
            .setStyle(NotificationCompat.BigTextStyle().bigText(context.getString(R.string.notification_fasting_big_text, notificationMessage)))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setAutoCancel(false)
            .setOngoing(true)
            .setContentIntent(fullScreenPendingIntent)
            .setDeleteIntent(stopSoundPendingIntent)
            .addAction(
                android.R.drawable.ic_media_pause,
                context.getString(R.string.notification_action_stop_alarm),
                stopSoundPendingIntent
            )
            .addAction(
                android.R.drawable.ic_media_play,
                "\uc9c4\ub3d9 \uc57d\ud654",
                weakenVibrationPendingIntent
            )
            .setFullScreenIntent(fullScreenPendingIntent, true)
            .build()

        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(getFastingNotificationId(goalId, alarmType), notification)
    }

    /**
     * Hashes the full fasting alarm id into 600000..699999, the range used when rescheduling
     * fasting broadcasts.
     */
    private fun getFastingAlarmRequestCode(alarmId: String): Int {
        return Math.abs(alarmId.hashCode() % 100000) + 600000
    }

    private fun getFastingNotificationRequestCode(goalId: String, alarmType: String): Int {
        // The goal id and type are joined before hashing, so goal g1 hashes g1START for a start
        // and g1END for an end.
        return Math.abs((goalId + alarmType).hashCode() % 100000) + 700000
    }

    private fun getFastingStopRequestCode(goalId: String, alarmType: String): Int {
        // The stop_ prefix changes the hash and the 800000 base keeps the code apart from the
        // notification code; the vibration action adds one.
        return Math.abs(("stop_" + goalId + alarmType).hashCode() % 100000) + 800000
    }

    internal fun getFastingNotificationId(goalId: String, alarmType: String): Int {
        // As in getMedicineNotificationId, % 10000 keeps the id within 30000..39999, above the
        // medicine and exercise ids.
        return Math.abs((goalId + alarmType).hashCode() % 10000) + 30000
    }

    /**
     * Mirrors the exercise version: today's date at hour:minute plus one week, with extras that
     * handleFastingAlarm reads back so the chain continues.
     */
    private fun rescheduleFastingAlarmForNextWeek(
        context: Context,
        goalId: String,
        alarmType: String,
        dayOfWeek: DayOfWeek,
        hour: Int,
        minute: Int
    ) {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        
        calendar.add(Calendar.WEEK_OF_YEAR, 1)

        // START and END get different ids and so different request codes, so arming one does not
        // replace the other's PendingIntent.
        val alarmId = "fasting_${goalId}_${alarmType}"
        
        val alarmIntent = Intent(context, AlarmReceiver::class.java).apply {
            putExtra("alarm_type", "fasting")
            putExtra("medicine_id", alarmId)
            putExtra("fasting_goal_id", goalId)
            putExtra("fasting_alarm_type", alarmType)
            putExtra("medicine_name", if (alarmType == "START") context.getString(R.string.alarm_fasting_start) else context.getString(R.string.alarm_fasting_end))
            putExtra("medicine_image_path", "")
            putExtra("scheduled_time", calendar.timeInMillis)
            putExtra("hour", hour)
            putExtra("minute", minute)
            putExtra("day_of_week", dayOfWeek.name)
        }

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            getFastingAlarmRequestCode(alarmId),
            alarmIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            calendar.timeInMillis,
            pendingIntent
        )
    }
}
