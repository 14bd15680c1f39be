/*
 * Stores fasting goals, records, alarms and daily memos as JSON lists in one private
 * SharedPreferences file, with the current weight kept as a plain float. Every list change is a
 * read-modify-write: the whole list is loaded, changed in memory and written back as one string
 * with apply(). Weekly views build on this, with getWeeklyFastingStatus using getRecordsForWeek to
 * pair each active goal with that week's records. Both weekly methods catch every exception and
 * return an empty list.
 */
package com.evvelia.puncmedi

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// 단식 관련 데이터 저장 및 관리 클래스
class FastingDataManager(private val context: Context) {
    /**
     * Every key this class uses lives in this one "fasting_data" file, and clearAllData removes
     * exactly these keys.
     */
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("fasting_data", Context.MODE_PRIVATE)
    private val gson = Gson()
    
    // 목표 저장/로드
    fun saveFastingGoals(goals: List<FastingGoal>) {
        val json = gson.toJson(goals)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a load right after a save already sees the new JSON.
        sharedPreferences.edit().putString("fasting_goals", json).apply()
    }
    
    fun loadFastingGoals(): List<FastingGoal> {
        val json = sharedPreferences.getString("fasting_goals", null)
        return if (json != null) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // FastingGoal objects rather than untyped maps.
            val type = object : TypeToken<List<FastingGoal>>() {}.type
            gson.fromJson(json, type)
        } else {
            emptyList()
        }
    }
    
    // 기록 저장/로드
    fun saveFastingRecords(records: List<FastingRecord>) {
        val json = gson.toJson(records)
        sharedPreferences.edit().putString("fasting_records", json).apply()
    }
    
    fun loadFastingRecords(): List<FastingRecord> {
        val json = sharedPreferences.getString("fasting_records", null)
        return if (json != null) {
            val type = object : TypeToken<List<FastingRecord>>() {}.type
            gson.fromJson(json, type)
        } else {
            emptyList()
        }
    }
    
    /**
     * Works as an upsert keyed on date plus fastingStartTime, e.g. a stored record for day D at
     * "06:00" is dropped and replaced when another D/"06:00" record arrives, while one at "07:00"
     * is kept.
     */
    fun addFastingRecord(record: FastingRecord) {
        Log.d("FastingDataManager", "기록 추가 시작: $record")
        val records = loadFastingRecords().toMutableList()
        Log.d("FastingDataManager", "기존 기록 수: ${records.size}")
        
        // 같은 날짜와 시작시간의 기록이 있다면 모두 제거
        val removedCount = records.removeAll { it.date == record.date && it.fastingStartTime == record.fastingStartTime }
        Log.d("FastingDataManager", "제거된 기록 수: $removedCount (날짜: ${record.date}, 시작시간: ${record.fastingStartTime})")
        
        records.add(record)
        Log.d("FastingDataManager", "새 기록 추가 후 총 기록 수: ${records.size}")
        
        saveFastingRecords(records)
        Log.d("FastingDataManager", "기록 저장 완료")
        
        // 추가 검증
        val savedRecords = loadFastingRecords()
        Log.d("FastingDataManager", "저장 후 검증 - 총 기록 수: ${savedRecords.size}")
        val todayRecords = savedRecords.filter { it.date == record.date }
        Log.d("FastingDataManager", "오늘 기록 수: ${todayRecords.size}")
        todayRecords.forEach { 
            Log.d("FastingDataManager", "오늘 기록: 시작시간=${it.fastingStartTime}, isCompleted=${it.isCompleted}")
        }
    }
    
    // 알람 저장/로드
    fun saveFastingAlarms(alarms: List<FastingAlarm>) {
        val json = gson.toJson(alarms)
        sharedPreferences.edit().putString("fasting_alarms", json).apply()
    }
    
    fun loadFastingAlarms(): List<FastingAlarm> {
        val json = sharedPreferences.getString("fasting_alarms", null)
        return if (json != null) {
            val type = object : TypeToken<List<FastingAlarm>>() {}.type
            gson.fromJson(json, type)
        } else {
            emptyList()
        }
    }
    
    /**
     * Unlike addFastingRecord, this appends with no duplicate check, so adding the same alarm
     * twice stores it twice.
     */
    fun addFastingAlarm(alarm: FastingAlarm) {
        val alarms = loadFastingAlarms().toMutableList()
        alarms.add(alarm)
        saveFastingAlarms(alarms)
    }
    
    // 해당 날짜의 단식 기록 가져오기
    fun getRecordsForDate(date: String): List<FastingRecord> {
        // Matches the date string exactly, so it must use the same format the records were saved
        // with.
        return loadFastingRecords().filter { it.date == date }
    }
    
    // 해당 주의 단식 기록 가져오기
    fun getRecordsForWeek(weekStartDate: String): List<FastingRecord> {
        Log.d("FastingDataManager", "=== 주간 기록 로드 시작 ===")
        Log.d("FastingDataManager", "주 시작일: $weekStartDate")
        
        val allRecords = loadFastingRecords()
        Log.d("FastingDataManager", "전체 기록 수: ${allRecords.size}")
        
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        
        return try {
            // A string SimpleDateFormat cannot parse throws ParseException, which lands in the
            // catch and makes the method return an empty list.
            calendar.time = sdf.parse(weekStartDate) ?: Date()
            // Cloning leaves calendar unchanged. Adding 6 days rolls across month and year ends,
            // e.g. a start on the 28th of a 31-day month gives the 3rd of the next month.
            val endDay = (calendar.clone() as java.util.Calendar)
            endDay.add(java.util.Calendar.DAY_OF_MONTH, 6)
            val endDate = sdf.format(endDay.time)
            
            Log.d("FastingDataManager", "주 범위: $weekStartDate(월) ~ $endDate(일)")
            
            val weekRecords = allRecords.filter { record ->
                val inRange = record.date >= weekStartDate && record.date <= endDate
                Log.d("FastingDataManager", "기록 확인: 날짜=${record.date}, 이번주=$inRange, 완료=${record.isCompleted}")
                inRange
            }
            
            Log.d("FastingDataManager", "필터링된 기록 수: ${weekRecords.size}")
            weekRecords.forEach { 
                Log.d("FastingDataManager", "포함된 기록: 날짜=${it.date}, 완료=${it.isCompleted}")
            }
            
            Log.d("FastingDataManager", "=== 주간 기록 로드 완료 ===")
            weekRecords
        } catch (e: Exception) {
            Log.e("FastingDataManager", "주간 기록 로드 실패", e)
            emptyList()
        }
    }
    
    // 일별 메모/체중 관리
    fun saveDailyFastingMemos(memos: List<DailyFastingMemo>) {
        val json = gson.toJson(memos)
        sharedPreferences.edit().putString("daily_fasting_memos", json).apply()
    }
    
    fun loadDailyFastingMemos(): List<DailyFastingMemo> {
        val json = sharedPreferences.getString("daily_fasting_memos", null)
        return if (json != null) {
            val type = object : TypeToken<List<DailyFastingMemo>>() {}.type
            gson.fromJson(json, type)
        } else {
            emptyList()
        }
    }
    
    /**
     * Upserts by date. Updating an existing memo stamps the current time and overwrites its
     * weight, so passing no weight clears a weight saved earlier. A new memo is built without a
     * timestamp argument.
     */
    fun saveDailyMemo(date: String, memo: String, weight: Float? = null) {
        val memos = loadDailyFastingMemos().toMutableList()
        val existingIndex = memos.indexOfFirst { it.date == date }
        
        if (existingIndex >= 0) {
            memos[existingIndex] = memos[existingIndex].copy(
                memo = memo,
                weight = weight,
                timestamp = System.currentTimeMillis()
            )
        } else {
            memos.add(DailyFastingMemo(
                date = date,
                memo = memo,
                weight = weight
            ))
        }
        
        saveDailyFastingMemos(memos)
    }
    
    fun getMemoForDate(date: String): DailyFastingMemo? {
        return loadDailyFastingMemos().find { it.date == date }
    }
    
    // 현재 체중 저장/로드
    fun updateCurrentWeight(weight: Float) {
        sharedPreferences.edit().putFloat("current_weight", weight).apply()
    }
    
    fun getCurrentWeight(): Float {
        // Returns 0f when no weight was ever saved, so it cannot tell that case apart from a saved
        // weight of 0.
        return sharedPreferences.getFloat("current_weight", 0f)
    }
    
    // 특정 주의 단식 상태 데이터 생성
    fun getWeeklyFastingStatus(weekStartDate: String): List<FastingRecord> {
        Log.d("FastingDataManager", "=== 주간 단식 상태 로드 시작 ===")
        
        val goals = loadFastingGoals().filter { it.isActive }
        // If getRecordsForWeek fails, it returns an empty list, so every day here falls back to
        // placeholders.
        val records = getRecordsForWeek(weekStartDate)
        
        // 주의 시작 날짜부터 7일간의 상태를 생성
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        
        return try {
            calendar.time = sdf.parse(weekStartDate) ?: Date()
            val weekStatus = mutableListOf<FastingRecord>()
            
            // Each pass handles calendar's current day, and the add at the end of the loop moves
            // it to the next day.
            repeat(7) {
                val dateStr = sdf.format(calendar.time)
                // Converts java.util.Calendar day constants to the app's DayOfWeek. Valid
                // calendars only give the seven listed values, so the else branch is a fallback.
                val dayOfWeek = when (calendar.get(Calendar.DAY_OF_WEEK)) {
                    java.util.Calendar.SUNDAY -> DayOfWeek.SUNDAY
                    java.util.Calendar.MONDAY -> DayOfWeek.MONDAY
                    java.util.Calendar.TUESDAY -> DayOfWeek.TUESDAY
                    java.util.Calendar.WEDNESDAY -> DayOfWeek.WEDNESDAY
                    java.util.Calendar.THURSDAY -> DayOfWeek.THURSDAY
                    java.util.Calendar.FRIDAY -> DayOfWeek.FRIDAY
                    java.util.Calendar.SATURDAY -> DayOfWeek.SATURDAY
                    else -> DayOfWeek.MONDAY
                }
                
                // 해당 요일의 목표 찾기
                val dayGoals = goals.filter { it.getEndDayOfWeek() == dayOfWeek }
                
                Log.d("FastingDataManager", "날짜: $dateStr ($dayOfWeek), 목표 수: ${dayGoals.size}")
                
                dayGoals.forEach { goal ->
                    // 해당 목표의 기록 찾기 (완료된 기록 + 미완료 기록 모두 포함)
                    val timeStr = String.format("%02d:%02d", goal.startHour, goal.startMinute)
                    // Matches on date and start time only, so two goals starting at the same time
                    // on the same day both pick up the same record.
                    val existingRecord = records.find { 
                        it.date == dateStr && it.fastingStartTime == timeStr
                    }
                    
                    if (existingRecord != null) {
                        // 기록이 있으면 goalId만 업데이트하여 추가 (완료/미완료 구분 없이 표시)
                        weekStatus.add(existingRecord.copy(goalId = goal.id))
                        Log.d("FastingDataManager", "기존 기록 발견: 시작시간=$timeStr, 완료=${existingRecord.isCompleted}")
                    } else {
                        // 기록이 없으면 미완료 상태로 표시
                        weekStatus.add(
                            FastingRecord(
                                date = dateStr,
                                goalId = goal.id,
                                fastingStartTime = timeStr,
                                fastingEndTime = String.format("%02d:%02d", goal.getEndTime().first, goal.getEndTime().second),
                                actualWeight = 0f,
                                achievementRate = 0f,
                                isCompleted = false
                            )
                        )
                        Log.d("FastingDataManager", "미완료 기록 생성: goalId=${goal.id}, 날짜=${dateStr}")
                    }
                }
                
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
            
            Log.d("FastingDataManager", "총 통합 기록 수: ${weekStatus.size}")
            Log.d("FastingDataManager", "=== 주간 단식 상태 로드 완료 ===")
            weekStatus
        } catch (e: Exception) {
            Log.e("FastingDataManager", "주간 단식 상태 로드 실패", e)
            emptyList()
        }
    }
    
    // 모든 단식 관련 데이터 삭제
    fun clearAllData() {
        Log.d("FastingDataManager", "모든 단식 데이터 삭제 시작")
        
        // All removals go through one editor, so they are committed together. Keys outside these
        // five stay in the file.
        sharedPreferences.edit()
            .remove("fasting_goals")
            .remove("fasting_records")
            .remove("fasting_alarms")
            .remove("daily_fasting_memos")
            .remove("current_weight")
            .apply()
            
        Log.d("FastingDataManager", "모든 단식 데이터 삭제 완료")
    }
}
