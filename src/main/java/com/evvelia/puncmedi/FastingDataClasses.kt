/*
 * Turns the fasting type and fasting alarm type enums into display strings from the app's string
 * resources. Each enum has two forms: one reads through a passed Context for use outside Compose,
 * and one uses stringResource so it can only be called during composition. Every `when` lists its
 * enum's constants with no else branch, so adding a constant breaks compilation until a branch is
 * added here.
 */
package com.evvelia.puncmedi

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

// FastingType 확장함수
fun FastingType.getLocalizedName(context: Context): String {
    return when (this) {
        FastingType.SIXTEEN_EIGHT -> context.getString(R.string.fasting_type_16_8)
        FastingType.EIGHTEEN_SIX -> context.getString(R.string.fasting_type_18_6)
        FastingType.TWENTY_FOUR -> context.getString(R.string.fasting_type_20_4)
    }
}

/**
 * This overload has the same name and receiver as the Context version but no parameters, so inside
 * a composable a call without arguments resolves to it.
 */
@Composable
fun FastingType.getLocalizedName(): String {
    return when (this) {
        FastingType.SIXTEEN_EIGHT -> stringResource(R.string.fasting_type_16_8)
        FastingType.EIGHTEEN_SIX -> stringResource(R.string.fasting_type_18_6)
        FastingType.TWENTY_FOUR -> stringResource(R.string.fasting_type_20_4)
    }
}

// FastingAlarmType 확장함수
fun FastingAlarmType.getLocalizedName(context: Context): String {
    return when (this) {
        FastingAlarmType.START -> context.getString(R.string.fasting_alarm_start)
        FastingAlarmType.END -> context.getString(R.string.fasting_alarm_end)
    }
}

@Composable
fun FastingAlarmType.getLocalizedName(): String {
    return when (this) {
        FastingAlarmType.START -> stringResource(R.string.fasting_alarm_start)
        FastingAlarmType.END -> stringResource(R.string.fasting_alarm_end)
    }
}
