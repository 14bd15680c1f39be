/*
 * Sorts DayOfWeek values in ascending order of their ordinal, using compareValues.
 */
package com.evvelia.puncmedi.screens.fasting

import com.evvelia.puncmedi.DayOfWeek

class DayOfWeekOrdinalComparator : Comparator<DayOfWeek> {
    override fun compare(o1: DayOfWeek, o2: DayOfWeek): Int = compareValues(o1.ordinal, o2.ordinal)
}
