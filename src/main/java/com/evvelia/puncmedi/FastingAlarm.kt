package com.evvelia.puncmedi

import java.util.UUID

// 단식 알람 데이터 클래스
data class FastingAlarm(
    val id: String = UUID.randomUUID().toString(),
    val goalId: String, // 연결된 단식 목표 ID
    val alarmType: FastingAlarmType, // 시작 알람 또는 종료 알람
    val hour: Int,
    val minute: Int,
    val dayOfWeek: DayOfWeek,
    val isActive: Boolean = true,
)
