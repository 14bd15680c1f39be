/*
 * Fasting plans, each pairing fasting hours with eating hours totalling 24.
 */
package com.evvelia.puncmedi

enum class FastingType(val fastingHours: Int, val eatingHours: Int) {
    SIXTEEN_EIGHT(16, 8),
    EIGHTEEN_SIX(18, 6),
    TWENTY_FOUR(20, 4)
}
