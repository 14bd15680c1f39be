/*
 * Bundles the alarm settings dialog's arguments into one object. Invoking it from composition
 * draws alarmSettingsDialog with exactly the values given at construction.
 */
package com.evvelia.puncmedi.screens.settings

import androidx.compose.runtime.Composable

/** The alarm settings dialog of the settings screen, with the switch states and callbacks it is shown with. */
internal class AlarmSettingsDialog(
    private val paddingStart: Float,
    private val paddingEnd: Float,
    private val medicationEnabled: Boolean,
    private val exerciseEnabled: Boolean,
    private val fastingEnabled: Boolean,
    private val onMedicationChange: (Boolean) -> Unit,
    private val onExerciseChange: (Boolean) -> Unit,
    private val onFastingChange: (Boolean) -> Unit,
    private val onReset: (Boolean) -> Unit,
    private val onDismiss: (Boolean) -> Unit,
    private val onConfirm: () -> Unit,
    private val titleRes: Int,
    private val messageRes: Int
) {
    /**
     * The composable invoke lets callers write AlarmSettingsDialog(...)(). Arguments are forwarded
     * in declaration order, which matches alarmSettingsDialog's parameter list.
     */
    @Composable
    operator fun invoke() {
        alarmSettingsDialog(paddingStart, paddingEnd, medicationEnabled, exerciseEnabled, fastingEnabled, onMedicationChange, onExerciseChange, onFastingChange, onReset, onDismiss, onConfirm, titleRes, messageRes)
    }
}
