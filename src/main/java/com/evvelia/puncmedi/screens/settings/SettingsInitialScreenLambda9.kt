package com.evvelia.puncmedi.screens.settings

import androidx.compose.runtime.Composer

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
) : Function2<Composer, Int, Unit> {
    /**
     * The composer and the Int flag are passed after the captured values, in this order, and p2 is
     * forwarded as given.
     */
    override fun invoke(p1: Composer, p2: Int) {
        invokeSettingsInitialScreen(paddingStart, paddingEnd, enabled, expanded, selected, onLeadingChange, onTrailingChange, onToggle, onReset, onDismiss, onConfirm, titleRes, messageRes, p1, p2)
    }
}
