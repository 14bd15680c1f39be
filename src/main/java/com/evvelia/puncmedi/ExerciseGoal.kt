/*
 * Describes one exercise target tied to a day of the week; each instance gets a random UUID id
 * unless one is passed.
 */
package com.evvelia.puncmedi

import java.util.UUID

data class ExerciseGoal(
    val id: String = UUID.randomUUID().toString(),
    val goalType: ExerciseGoalType,
    val dayOfWeek: DayOfWeek,
    val exerciseType: String = "",
    val targetHours: Float = 0f,
    val targetReps: Int = 0,
    val unit: ExerciseUnit = ExerciseUnit.TIME,
    val isActive: Boolean = true
)
