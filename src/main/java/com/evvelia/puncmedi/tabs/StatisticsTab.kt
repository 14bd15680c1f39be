/*
 * Hosts the statistics tab in its own NavHost with one destination, which shows
 * StatisticsInitialScreen for the section that statisticsScreen names.
 */
package com.evvelia.puncmedi.tabs

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.evvelia.puncmedi.screens.statistics.StatisticsInitialScreen

/** Statistics tab: one screen, opened on the section that [statisticsScreen] names. */
@Composable
fun StatisticsTab(shouldNavigateToScreen: String?, statisticsScreen: String = "medication") {
    // A null shouldNavigateToScreen falls back to "statistics_initial", the only route registered
    // here.
    NavHost(rememberNavController(), startDestination = shouldNavigateToScreen ?: "statistics_initial") {
        composable("statistics_initial") { StatisticsInitialScreen(statisticsScreen) }
    }
}
