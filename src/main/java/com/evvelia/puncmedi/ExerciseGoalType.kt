/*
 * Tells whether a goal is measured in time or in repetitions.
 */
package com.evvelia.puncmedi

enum class ExerciseGoalType {
    TIME_BASED,      // 時間ベース（例：ジョギング30分）
    REPETITION_BASED // 回数ベース（例：腕立て伏せ30回）
}
