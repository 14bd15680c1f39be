package com.evvelia.puncmedi.tabs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evvelia.puncmedi.screens.settings.SettingsInitialScreen

// 設定タブの初期画面を表示するナビゲーション先
internal val SettingsTabDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    SettingsInitialScreen()
}
