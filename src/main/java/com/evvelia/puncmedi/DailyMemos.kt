package com.evvelia.puncmedi

data class DailyMedicineMemo(val date: String = "", val memo: String = "")

data class DailyExerciseMemo(val date: String = "", val memo: String = "")

data class DailyFastingMemo(
    val date: String = "",
    val memo: String = "",
    val weight: Float? = null,
    val timestamp: Long = System.currentTimeMillis()
)
