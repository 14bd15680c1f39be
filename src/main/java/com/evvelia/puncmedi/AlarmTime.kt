package com.evvelia.puncmedi

// 定期配置相关数据类
data class AlarmTime(
    val time: String,
    val daysOfWeek: Set<Int> = setOf(1, 2, 3, 4, 5, 6, 7), // 1=周一, 2=周二, ..., 7=周日
    val isEnabled: Boolean = true
)
