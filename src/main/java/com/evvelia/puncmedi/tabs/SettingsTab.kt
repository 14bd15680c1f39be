/*
 * Shows the settings tab as a NavHost with one registered route, "settings_initial", which renders
 * SettingsInitialScreen. The host starts at shouldNavigateToScreen when given, otherwise at that
 * route.
 */
package com.evvelia.puncmedi.tabs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.evvelia.puncmedi.screens.settings.SettingsInitialScreen

// 設定タブの初期画面を表示するナビゲーション先
internal val SettingsTabDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    SettingsInitialScreen()
}

@Composable
fun SettingsTab(shouldNavigateToScreen: String? = null) {
    NavHost(rememberNavController(), startDestination = shouldNavigateToScreen ?: "settings_initial") {
        // The destination content is passed in as the prebuilt lambda rather than written inline.
        composable("settings_initial", content = SettingsTabDestination)
    }
}
