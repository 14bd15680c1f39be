/*
 * Invoked as a no-argument click callback, it adds one alarm schedule to the shared selection if
 * absent, or removes it if present. It then assigns a fresh set, so observers see a new value.
 */
package com.evvelia.puncmedi.dialogs

import androidx.compose.runtime.MutableState
import com.evvelia.puncmedi.AlarmTime

internal class TimeDeleteDialogAlarmToggle(
    private val alarmTime: AlarmTime,
    private val selectedAlarmSchedules: MutableState<Set<AlarmTime>>
) : () -> Unit {
    override fun invoke() {
        selectedAlarmSchedules.value = selectedAlarmSchedules.value.toMutableSet().let { schedules ->
            if (alarmTime in schedules) {
                schedules.remove(alarmTime)
            } else {
                schedules.add(alarmTime)
            }
            schedules.toSet()
        }
    }
}
