/*
 * Names the three statistics tabs, with ordinals in declaration order.
 */
package com.evvelia.puncmedi.screens.statistics

enum class StatisticsTab {
    MEDICATION, EXERCISE, FASTING
}
