/*
 * Holds one logged fasting session, tied to a goal by goalId; id and recordedTime default to a
 * random UUID and the creation time.
 */
package com.evvelia.puncmedi

import java.util.UUID

data class FastingRecord(
    val id: String = UUID.randomUUID().toString(),
    val date: String,
    val goalId: String,
    val actualWeight: Float,
    val fastingStartTime: String,
    val fastingEndTime: String,
    val isCompleted: Boolean = false,
    val achievementRate: Float,
    val memo: String = "",
    val recordedTime: Long = System.currentTimeMillis()
)
