/*
 * Describes a weekly fasting goal and derives when the fast ends. getEndTime adds the type's
 * fasting hours to the start time and wraps past midnight. getEndDayOfWeek moves to the following
 * weekday, wrapping after the last one, when the hours reach 24.
 */
package com.evvelia.puncmedi

import java.util.UUID

data class FastingGoal(
    val id: String = UUID.randomUUID().toString(),
    val targetWeight: Float,
    val currentWeight: Float = 0f,
    val dayOfWeek: DayOfWeek,
    val fastingType: FastingType,
    val startHour: Int,
    val startMinute: Int = 0,
    val isActive: Boolean = true
) {
    fun getEndTime(): Pair<Int, Int> {
        // Works in minutes so the wrap stays exact: a 20:30 start on SIXTEEN_EIGHT gives 1230 +
        // 960 = 2190, so the hour is 36 % 24 = 12 and the minute 30, giving 12:30.
        val totalMinutes = startHour * 60 + startMinute + fastingType.fastingHours * 60
        val endHour = (totalMinutes / 60) % 24
        val endMinute = totalMinutes % 60
        return Pair(endHour, endMinute)
    }
    
    // 단식 종료 시각이 다음 날로 넘어가는지 확인
    fun isEndTimeNextDay(): Boolean {
        return startHour + fastingType.fastingHours >= 24
    }
    
    // 종료 시간이 다음 날인 경우 해당 날짜 계산
    fun getEndDayOfWeek(): DayOfWeek {
        return if (isEndTimeNextDay()) {
            val nextDayIndex = (dayOfWeek.ordinal + 1) % DayOfWeek.values().size
            DayOfWeek.values()[nextDayIndex]
        } else {
            dayOfWeek
        }
    }
    
    // Eating starts when the fast ends.
    fun getEatingWindow(): Pair<Int, Int> {
        return getEndTime()
    }
}
