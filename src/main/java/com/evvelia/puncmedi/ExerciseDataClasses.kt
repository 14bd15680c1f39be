/*
 * Maps the ExerciseUnit and DayOfWeek enum constants to display text taken from the app's string
 * resources, so labels follow the device locale. Each function is a when expression with no else
 * branch, so a constant added to either enum without a matching branch stops compilation.
 */
package com.evvelia.puncmedi

import android.content.Context

// ExerciseUnit拡張関数（enumの外で定義）
fun ExerciseUnit.getLocalizedName(context: Context): String = when (this) {
    ExerciseUnit.TIME -> context.getString(R.string.exercise_unit_time)
    ExerciseUnit.REPETITIONS -> context.getString(R.string.exercise_unit_repetitions)
}

// DayOfWeek拡張関数（enumの外で定義）
fun DayOfWeek.getLocalizedName(context: Context): String = when (this) {
    DayOfWeek.MONDAY -> context.getString(R.string.day_full_monday)
    DayOfWeek.TUESDAY -> context.getString(R.string.day_full_tuesday)
    DayOfWeek.WEDNESDAY -> context.getString(R.string.day_full_wednesday)
    DayOfWeek.THURSDAY -> context.getString(R.string.day_full_thursday)
    DayOfWeek.FRIDAY -> context.getString(R.string.day_full_friday)
    DayOfWeek.SATURDAY -> context.getString(R.string.day_full_saturday)
    DayOfWeek.SUNDAY -> context.getString(R.string.day_full_sunday)
}

/**
 * Same mapping as DayOfWeek.getLocalizedName but reads the day_short resources, for places that
 * need abbreviated day labels.
 */
fun DayOfWeek.getLocalizedShortName(context: Context): String = when (this) {
    DayOfWeek.MONDAY -> context.getString(R.string.day_short_monday)
    DayOfWeek.TUESDAY -> context.getString(R.string.day_short_tuesday)
    DayOfWeek.WEDNESDAY -> context.getString(R.string.day_short_wednesday)
    DayOfWeek.THURSDAY -> context.getString(R.string.day_short_thursday)
    DayOfWeek.FRIDAY -> context.getString(R.string.day_short_friday)
    DayOfWeek.SATURDAY -> context.getString(R.string.day_short_saturday)
    DayOfWeek.SUNDAY -> context.getString(R.string.day_short_sunday)
}
