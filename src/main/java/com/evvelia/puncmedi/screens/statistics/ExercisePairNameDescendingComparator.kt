/*
 * Sorts string-int pairs by string in descending order, by swapping compareValues' arguments.
 */
package com.evvelia.puncmedi.screens.statistics

import kotlin.comparisons.compareValues

internal class ExercisePairNameDescendingComparator<T : Pair<String, Int>> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(b.first, a.first)
    }
}
