/*
 * Click handler that sets one day's fasting type in the shared settings map while keeping any time
 * already stored for that day.
 */
package com.evvelia.puncmedi.screens.fasting

import androidx.compose.runtime.MutableState
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.FastingType

class SelectFastingTypeAction(private val day: DayOfWeek, private val type: FastingType,
                               private val daySettings: MutableState<Map<DayOfWeek, Pair<FastingType, Pair<Int, Int>>>>) : ()->Unit {

    override fun invoke() {

        val currentSetting = daySettings.value[day]
        // A day with no entry gets 18:00, held as the pair (18, 0).
        val currentTime = currentSetting?.second ?: Pair(18, 0) // 기본값 18:00

        // Adding a pair replaces any existing entry for the day in a new map.
        daySettings.value = daySettings.value + (day to Pair(type, currentTime))
    }
}
