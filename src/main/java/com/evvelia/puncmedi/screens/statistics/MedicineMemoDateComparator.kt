/*
 * Sorts daily medicine memos by ascending date, comparing the dates with compareValues.
 */
package com.evvelia.puncmedi.screens.statistics

import com.evvelia.puncmedi.DailyMedicineMemo
import kotlin.comparisons.compareValues

internal class MedicineMemoDateComparator<T : DailyMedicineMemo> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(a.date, b.date)
    }
}
