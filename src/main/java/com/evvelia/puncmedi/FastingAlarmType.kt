package com.evvelia.puncmedi

// 단식 알람 타입
enum class FastingAlarmType { START, END }  // 단식 시작 알람 / 단식 종료 알람
