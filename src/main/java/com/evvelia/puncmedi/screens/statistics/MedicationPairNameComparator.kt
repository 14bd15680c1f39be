/*
 * Sorts string-int pairs by ascending string; the Int never affects the result.
 */
package com.evvelia.puncmedi.screens.statistics

import kotlin.comparisons.compareValues

internal class MedicationPairNameComparator<T : Pair<String, Int>> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(a.first, b.first)
    }
}
