package com.evvelia.puncmedi

import java.util.UUID

// 운동 기록
data class ExerciseRecord(
    val id: String = UUID.randomUUID().toString(),
    val date: String, // 날짜
    val goalId: String, // 해당 목표 ID
    val actualHours: Float, // 실제 수행 시간
    val actualReps: Int = 0, // 실제 수행 횟수
    val achievementRate: Float, // 달성률 (0.0 ~ 1.0+)
    val recordedTime: Long = System.currentTimeMillis() // 기록 시간
)
