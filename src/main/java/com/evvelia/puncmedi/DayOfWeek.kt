package com.evvelia.puncmedi

// The order is Monday first: FastingGoal takes the next day by ordinal, and stored goals and
// alarms keep these names.
enum class DayOfWeek {
    MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
}
