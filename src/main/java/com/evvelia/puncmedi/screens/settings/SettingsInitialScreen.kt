package com.evvelia.puncmedi.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evvelia.puncmedi.R

@Composable
fun SettingsInitialScreen() {
    Text(stringResource(R.string.settings_title))
}

@Composable
internal fun invokeSettingsInitialScreen(
    soundVolume: Float,
    vibrationIntensity: Float,
    medicationEnabled: Boolean,
    exerciseEnabled: Boolean,
    fastingEnabled: Boolean,
    onMedicationChange: (Boolean) -> Unit,
    onExerciseChange: (Boolean) -> Unit,
    onFastingChange: (Boolean) -> Unit,
    onSoundChange: (Boolean) -> Unit,
    onVibrationChange: (Boolean) -> Unit,
    onConfirm: () -> Unit,
    titleRes: Int,
    messageRes: Int
) {
    Text(stringResource(titleRes))
}
