package com.evvelia.puncmedi

// 운동 단위 정의
enum class ExerciseUnit { TIME, REPETITIONS }
