package com.evvelia.puncmedi.screens.exercise

// 记录输入数据类
data class RecordInput(
    val actualHours: String = "",
    val actualReps: String = ""
)
