/*
 * Builds a context whose locale is either Korean or English, and provides resource lookups for
 * plural counts and weight text. setAppLanguage derives the language from the context's primary
 * locale, then updateLocale applies it as the process default and in a copied Configuration. The
 * other methods read resources from the given context, so they follow whatever locale that context
 * carries. Weight formatting first converts kilograms through WeightUnitManager.
 */
package com.evvelia.puncmedi.components.common

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList

import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.data.WeightUnitManager

import java.util.Locale

import kotlin.math.abs
import kotlin.text.toFloatOrNull

object LocalizationHelper {

    fun setAppLanguage(context: Context): Context? {
        // Only the language code is compared, so both "ko" and "ko-KR" map to Korean, and every
        // other language becomes English.
        val locale = when (getCurrentLocale(context).language) {
            "ko" -> Locale.KOREAN
            else -> Locale.ENGLISH
        }
        return updateLocale(context, locale)
    }

    private fun getCurrentLocale(context: Context): Locale {
        // Takes the first entry of the configuration's locale list, which is the top preferred
        // locale.
        return context.resources.configuration.locales.get(0)
    }

    private fun updateLocale(context: Context, locale: Locale): Context? {
        val config = Configuration(context.resources.configuration)
        // This changes the default for the whole process, which affects String.format and other
        // locale-sensitive calls that take no explicit locale.
        Locale.setDefault(locale)
        config.setLocale(locale)
        
        val localeList = LocaleList(locale)
        LocaleList.setDefault(localeList)
        config.setLocales(localeList)
        
        // From API 25 onward, a new context wraps the copied config. Older versions update the
        // given resources in place and return the same context.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            context.createConfigurationContext(config)
        } else {
            @Suppress("DEPRECATION")
            context.resources.updateConfiguration(config, context.resources.displayMetrics)
            context
        }
    }
    
    fun getMedicationCountString(context: Context, count: Int): String {
        return context.resources.getQuantityString(R.plurals.medication_daily_count_plural, count, count)
    }
    
    fun getDeleteCountString(context: Context, count: Int): String {
        return context.resources.getQuantityString(R.plurals.medication_time_delete_count_plural, count, count)
    }
    
    fun getExerciseDaysString(context: Context, days: Int): String {
        return context.resources.getQuantityString(R.plurals.exercise_days_count, days, days)
    }
    
    fun getExerciseTimeTypesString(context: Context, count: Int, totalHours: String): String {
        // count both selects the plural form and is the first format argument; totalHours is the
        // second.
        return context.resources.getQuantityString(R.plurals.exercise_time_types_count, count, count, totalHours)
    }
    
    fun getExerciseRepetitionTypesString(context: Context, count: Int, totalReps: Int): String {
        return context.resources.getQuantityString(R.plurals.exercise_repetition_types_count, count, count, totalReps)
    }
    
    fun getExerciseHourString(context: Context, hours: String): String {
        // Only an exact 1 selects the singular form. For example, "1" or "1.0" gives 1, while
        // "1.5", "2" or an unparsable string (treated as 0) gives 2.
        val quantity = if ((hours.toFloatOrNull() ?: 0.0f) == 1.0f) 1 else 2
        return context.resources.getQuantityString(R.plurals.exercise_hour_unit, quantity, hours)
    }
    
    fun getExerciseRepString(context: Context, reps: Int): String {
        return context.resources.getQuantityString(R.plurals.exercise_rep_unit, reps, reps)
    }
    
    fun formatWeight(context: Context, weightInKg: Double): String {
        val convertedWeight = WeightUnitManager.convertWeightForDisplay(weightInKg, context)
        val unit = WeightUnitManager.getWeightUnitString(context)
        // Formats with one decimal and appends the unit directly; for example, a converted 70.0
        // with the unit "kg" gives "70.0kg".
        return String.format("%.1f%s", convertedWeight, unit)
    }
    
    fun formatWeightChange(context: Context, weightChangeInKg: Double): String {
        // The magnitude is converted and the sign is carried by the text instead. For example,
        // -1.5 kg yields "1.5" plus the unit and the loss label.
        val convertedWeight = WeightUnitManager.convertWeightForDisplay(abs(weightChangeInKg), context)
        val unit = WeightUnitManager.getWeightUnitString(context)
        // A change of exactly zero falls to the else branch and is labelled as a loss.
        return if (weightChangeInKg > 0) {
            String.format("+%.1f%s ${context.getString(R.string.weight_gain)}", convertedWeight, unit)
        } else {
            String.format("%.1f%s ${context.getString(R.string.weight_loss)}", convertedWeight, unit)
        }
    }
    
    fun getStatsDaysString(context: Context, days: Int): String {
        return context.resources.getQuantityString(R.plurals.stats_days_count, days, days)
    }
    
    fun getStatsTypesString(context: Context, types: Int): String {
        return context.resources.getQuantityString(R.plurals.stats_types_count, types, types)
    }
    
    fun getStatsHoursString(context: Context, hours: Float): String {
        val hoursText = String.format("%.1f", hours)
        // Same singular rule as getExerciseHourString, but it tests the raw float. So 0.96
        // displays as "1.0" yet takes the plural form, because the value is not exactly 1.
        val quantity = if (hours == 1.0f) 1 else 2
        return context.resources.getQuantityString(R.plurals.stats_hours_count, quantity, hoursText)
    }
    
    fun getStatsTimesString(context: Context, times: Int): String {
        return context.resources.getQuantityString(R.plurals.stats_times_count, times, times)
    }
    
    fun getStatsMedicinesString(context: Context, medicines: Int): String {
        return context.resources.getQuantityString(R.plurals.stats_medicines_count, medicines, medicines)
    }
    
    fun getStatsRepsString(context: Context, reps: Int): String {
        return context.resources.getQuantityString(R.plurals.stats_reps_count, reps, reps)
    }
    
    fun getFastingHoursString(context: Context, hours: Int): String {
        return context.resources.getQuantityString(R.plurals.fasting_hours_count, hours, hours)
    }
}
