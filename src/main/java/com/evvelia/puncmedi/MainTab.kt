/*
 * Defines the app's five main tabs, each pairing a string resource id for its title with a
 * Material icon. Declaration order fixes each entry's ordinal and the order returned by values(),
 * so reordering entries changes any code that relies on either.
 */
package com.evvelia.puncmedi

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.LocalDining
import androidx.compose.material.icons.filled.Medication
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SportsGymnastics
import androidx.compose.ui.graphics.vector.ImageVector

enum class MainTab(val titleResId: Int, val icon: ImageVector) {
    MEDICATION(R.string.main_tab_medication, Icons.Default.Medication),
    EXERCISE(R.string.main_tab_exercise, Icons.Default.SportsGymnastics),
    FASTING(R.string.main_tab_fasting, Icons.Default.LocalDining),
    STATISTICS(R.string.main_tab_statistics, Icons.Default.Analytics),
    SETTINGS(R.string.main_tab_settings, Icons.Default.Settings)
}
