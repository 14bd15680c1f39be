/*
 * Persists exercise goals, exercise records, a single alarm and daily memos as Gson JSON strings
 * under separate keys in one private SharedPreferences file. Every load parses the whole stored
 * list, and every add or save rewrites the whole list, so updates are read-modify-write. apply()
 * updates the in-memory preferences at once and writes to disk in the background. Records and
 * memos are keyed by a yyyy-MM-dd date string; records are de-duplicated per date and goal, memos
 * per date. Week queries keep entries from the start date through six days later.
 */
package com.evvelia.puncmedi

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ExerciseDataManager(private val context: Context) {

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("exercise_data", Context.MODE_PRIVATE)

    private val gson = Gson()

    // 運動目標を保存
    fun saveExerciseGoals(goals: List<ExerciseGoal>) {
        val json = gson.toJson(goals)
        sharedPreferences.edit()
            .putString("exercise_goals", json)
            .apply()
    }

    // 運動目標を読み込み
    fun loadExerciseGoals(): List<ExerciseGoal> {
        // Of the loaders, only this one catches parse failures: corrupt JSON or a stored JSON null
        // yields an empty list instead of throwing.
        return try {
            val json = sharedPreferences.getString("exercise_goals", null)
            if (json != null) {
                val type = object : TypeToken<List<ExerciseGoal>>() {}.type
                gson.fromJson(json, type) ?: emptyList()
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    // 運動記録を保存（日付+目標IDの組み合わせで最新のもののみ保持）
    fun saveExerciseRecords(records: List<ExerciseRecord>) {
        // 重複を排除：同じ日付・目標の組み合わせでは最新のものだけ残す
        val uniqueRecords = records.groupBy { it.date to it.goalId }
            .mapNotNull { (_, recordList) ->
                recordList.maxByOrNull { it.recordedTime }
            }

        // uniqueRecords keeps one record per (date, goalId) pair, the one with the largest
        // recordedTime. For example, two records for the same date and goal with recordedTime 100
        // and 200 collapse to the 200 one. The pairs stay in the order they first appear.
        val json = gson.toJson(uniqueRecords)
        sharedPreferences.edit()
            .putString("exercise_records", json)
            .apply()
    }

    // 運動記録を読み込み
    fun loadExerciseRecords(): List<ExerciseRecord> {
        val json = sharedPreferences.getString("exercise_records", null)
        return if (json != null) {
            val type = object : TypeToken<List<ExerciseRecord>>() {}.type
            // Malformed stored JSON is not caught here, so the exception reaches callers such as
            // addExerciseRecord and getRecordsForDate.
            gson.fromJson(json, type)
        } else {
            emptyList()
        }
    }

    // 運動記録を追加（重複チェック付き）
    fun addExerciseRecord(record: ExerciseRecord) {
        // Removing any entry for the same date and goal before adding means the new record wins
        // even if its recordedTime is older. saveExerciseRecords then sees only one record per
        // pair.
        val currentRecords = loadExerciseRecords().toMutableList()

        // 同じ日付・目標の既存記録を削除
        currentRecords.removeAll { it.date == record.date && it.goalId == record.goalId }

        // 新しい記録を追加
        currentRecords.add(record)

        // 保存
        saveExerciseRecords(currentRecords)
    }

    // 運動アラームを保存
    fun saveExerciseAlarm(alarm: ExerciseAlarm) {
        val json = gson.toJson(alarm)
        sharedPreferences.edit()
            .putString("exercise_alarm", json)
            .apply()
    }

    // 運動アラームを読み込み
    fun loadExerciseAlarm(): ExerciseAlarm? {
        val json = sharedPreferences.getString("exercise_alarm", null)
        return if (json != null) {
            // Returns null if no alarm was ever saved; only one alarm is stored, and each save
            // replaces it.
            gson.fromJson(json, ExerciseAlarm::class.java)
        } else {
            null
        }
    }

    // 特定日の記録を取得
    fun getRecordsForDate(date: String): List<ExerciseRecord> {
        return loadExerciseRecords().filter { it.date == date }
    }

    // 特定週の記録を取得
    fun getRecordsForWeek(weekStartDate: String): List<ExerciseRecord> {
        val allRecords = loadExerciseRecords()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val calendar = Calendar.getInstance()

        // An unparseable weekStartDate, or any single record date that fails to parse, throws
        // ParseException. The catch then turns the whole week into an empty list.
        return try {
            val weekStart = dateFormat.parse(weekStartDate)
            calendar.time = weekStart ?: Date()
            val weekEndCalendar = calendar.clone() as Calendar
            // Calendar.add carries into month and year, so this moves the date forward six days. A
            // Monday start gives an end of Sunday at midnight, and that end is compared
            // inclusively.
            weekEndCalendar.add(Calendar.DAY_OF_WEEK, 6)

            allRecords.filter { record ->
                val recordDate = dateFormat.parse(record.date)
                recordDate != null &&
                        recordDate >= weekStart!! &&
                        recordDate <= weekEndCalendar.time
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    // ========== 日別運動メモ機能 ==========

    // 日別運動メモを保存
    fun saveDailyExerciseMemos(memos: List<DailyExerciseMemo>) {
        val json = gson.toJson(memos)
        sharedPreferences.edit()
            .putString("daily_exercise_memos", json)
            .apply()
    }

    // 日別運動メモを読み込み
    fun loadDailyExerciseMemos(): List<DailyExerciseMemo> {
        val json = sharedPreferences.getString("daily_exercise_memos", null)
        return if (json != null) {
            val type = object : TypeToken<List<DailyExerciseMemo>>() {}.type
            gson.fromJson(json, type)
        } else {
            emptyList()
        }
    }

    // 特定週のメモを取得（開始日から7日間）
    fun getMemosForWeek(startDate: String): List<DailyExerciseMemo> {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // The elvis return covers only a null result; a malformed startDate or memo date makes
        // parse throw, and this method does not catch it.
        val start = format.parse(startDate) ?: return emptyList()

        val calendar = Calendar.getInstance()
        calendar.time = start
        calendar.add(Calendar.DAY_OF_WEEK, 6)
        val end = calendar.time

        return loadDailyExerciseMemos().filter { memo ->
            val date = format.parse(memo.date)
            // Both bounds are inclusive, and the dates parse to midnight, so the result covers
            // seven calendar days.
            date != null && date >= start && date <= end
        }
    }

    // 日別メモを保存（既存の同じ日付のメモは削除して新しく追加）
    fun saveDailyMemo(date: String, memo: String) {
        val currentMemos = loadDailyExerciseMemos().toMutableList()

        // 同じ日付の既存メモを削除
        currentMemos.removeAll { it.date == date }

        // 新しいメモを追加
        currentMemos.add(DailyExerciseMemo(date = date, memo = memo))

        // 保存
        val json = gson.toJson(currentMemos)
        // Writes the same key as saveDailyExerciseMemos, giving the same stored result, with at
        // most one memo per date.
        sharedPreferences.edit()
            .putString("daily_exercise_memos", json)
            .apply()
    }

    // 特定日のメモを取得
    fun getMemoForDate(date: String): String {
        // Returns an empty string when no memo exists for the date; if several match, find takes
        // the first.
        return loadDailyExerciseMemos().find { it.date == date }?.memo ?: ""
    }
}
