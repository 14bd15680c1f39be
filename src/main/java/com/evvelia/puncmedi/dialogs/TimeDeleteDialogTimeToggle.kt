/*
 * Each invoke adds the time string to the shared selection if absent, or removes it if present. It
 * then assigns a new set instead of mutating the old one.
 */
package com.evvelia.puncmedi.dialogs

import androidx.compose.runtime.MutableState

internal class TimeDeleteDialogTimeToggle(
    private val time: String,
    private val selectedTimes: MutableState<Set<String>>
) : () -> Unit {
    override fun invoke() {
        selectedTimes.value = selectedTimes.value.toMutableSet().let { times ->
            if (time in times) {
                times.remove(time)
            } else {
                times.add(time)
            }
            times.toSet()
        }
    }
}
