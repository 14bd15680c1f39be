package com.evvelia.puncmedi.screens.settings

import androidx.compose.runtime.Composable

/** Composable content of the initial settings screen with its captured values. */
internal class SettingsInitialScreenLambda9(
    private val paddingStart: Float,
    private val paddingEnd: Float,
    private val enabled: Boolean,
    private val expanded: Boolean,
    private val selected: Boolean,
    private val onLeadingChange: (Boolean) -> Unit,
    private val onTrailingChange: (Boolean) -> Unit,
    private val onToggle: (Boolean) -> Unit,
    private val onReset: (Boolean) -> Unit,
    private val onDismiss: (Boolean) -> Unit,
    private val onConfirm: () -> Unit,
    private val titleRes: Int,
    private val messageRes: Int
) {
    @Composable
    operator fun invoke() {
        invokeSettingsInitialScreen(paddingStart, paddingEnd, enabled, expanded, selected, onLeadingChange, onTrailingChange, onToggle, onReset, onDismiss, onConfirm, titleRes, messageRes)
    }
}
