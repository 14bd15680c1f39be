package com.evvelia.puncmedi

import java.util.UUID

// The exercise review alarm: one time of day, rung on every weekday that has a goal.
data class ExerciseAlarm(
    val id: String = UUID.randomUUID().toString(),
    val hour: Int = 0,
    val minute: Int = 0,
    val isActive: Boolean = true
)
