/*
 * Picks kilograms or pounds for weight and converts values between that unit and kilograms. A unit
 * saved in the weight_unit_prefs file takes precedence. Without one, a US country code from the
 * SIM, the network or the locale selects pounds, and any other code selects kilograms. Every
 * conversion, label and limit resolves the unit again on each call, so setting or clearing the
 * saved unit takes effect on the next call. Values returned for storage are always in kilograms.
 */
package com.evvelia.puncmedi.data

import android.content.Context
import android.telephony.TelephonyManager

object WeightUnitManager {
    
    enum class WeightUnit {
        KILOGRAM,
        POUND
    }
    
    /**
     * This key and the literal file name weight_unit_prefs appear in four methods and must stay
     * identical across them.
     */
    private const val PREF_WEIGHT_UNIT = "weight_unit"
    
    fun getDefaultWeightUnit(context: Context): WeightUnit {
        val prefs = context.getSharedPreferences("weight_unit_prefs", Context.MODE_PRIVATE)
        val userUnit = prefs.getString(PREF_WEIGHT_UNIT, null)
        
        return when {
            userUnit != null -> {
                // Any saved string other than "POUND", including an unknown one, falls back to
                // KILOGRAM.
                if (userUnit == "POUND") WeightUnit.POUND else WeightUnit.KILOGRAM
            }
            getActualCountryCode(context) == "US" -> {
                WeightUnit.POUND
            }
            else -> WeightUnit.KILOGRAM
        }
    }
    
    /**
     * Tries the SIM country, then the network country, then the first configured locale,
     * upper-casing each. If any step throws, it returns "KR", which selects kilograms.
     */
    private fun getActualCountryCode(context: Context): String {
        return try {
            // Try SIM card country first
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            val simCountry = telephonyManager?.simCountryIso?.uppercase()
            
            if (!simCountry.isNullOrEmpty()) {
                return simCountry
            }
            
            // Try network country as fallback
            val networkCountry = telephonyManager?.networkCountryIso?.uppercase()
            if (!networkCountry.isNullOrEmpty()) {
                return networkCountry
            }
            
            // Fallback to the configuration locale
            context.resources.configuration.locales[0].country.uppercase()
        } catch (e: Exception) {
            // Default to Korea if we can't determine
            "KR"
        }
    }
    
    /**
     * For example, 70.0 kg under POUND returns 70 × 2.20462 = 154.3234; under KILOGRAM the value
     * passes through unchanged.
     */
    fun convertWeightForDisplay(weightInKg: Double, context: Context): Double {
        return when (getDefaultWeightUnit(context)) {
            WeightUnit.KILOGRAM -> weightInKg
            WeightUnit.POUND -> kgToPounds(weightInKg)
        }
    }
    
    fun convertWeightForDisplay(weightInKg: Float, context: Context): Double = convertWeightForDisplay(weightInKg.toDouble(), context)

    fun convertWeightForStorage(displayWeight: Float, context: Context): Double = convertWeightForStorage(displayWeight.toDouble(), context)

    /**
     * This is the inverse of convertWeightForDisplay. For example, 154.3234 under POUND returns
     * 70.0 kg.
     */
    fun convertWeightForStorage(displayWeight: Double, context: Context): Double {
        return when (getDefaultWeightUnit(context)) {
            WeightUnit.KILOGRAM -> displayWeight
            WeightUnit.POUND -> poundsToKg(displayWeight)
        }
    }
    
    fun getWeightUnitString(context: Context): String {
        return when (getDefaultWeightUnit(context)) {
            WeightUnit.KILOGRAM -> "kg"
            WeightUnit.POUND -> "lbs"
        }
    }
    
    fun setUserWeightUnit(context: Context, unit: WeightUnit) {
        val prefs = context.getSharedPreferences("weight_unit_prefs", Context.MODE_PRIVATE)
        prefs.edit()
            .putString(PREF_WEIGHT_UNIT, unit.name)
            .apply()
    }
    
    fun clearUserWeightUnit(context: Context) {
        val prefs = context.getSharedPreferences("weight_unit_prefs", Context.MODE_PRIVATE)
        prefs.edit()
            .remove(PREF_WEIGHT_UNIT)
            .apply()
    }
    
    fun isUserCustomUnit(context: Context): Boolean {
        return context.getSharedPreferences("weight_unit_prefs", Context.MODE_PRIVATE)
            .contains(PREF_WEIGHT_UNIT)
    }
    
    /**
     * Returns the text to keep in the field. Empty input is returned as is, and non-numeric input
     * becomes "". A negative value becomes "0.0", and a value above the limit becomes the limit,
     * so "600" in pounds becomes "550.0". Any other input is returned exactly as typed.
     */
    fun validateWeightInput(input: String, context: Context): String {
        if (input.isEmpty()) return input
        
        val num = input.toFloatOrNull() ?: return ""
        // The limits do not match exactly. 250 kg is about 551.2 lbs, and a 550 lbs entry is
        // stored as about 249.5 kg.
        val maxVal = if (getWeightUnitString(context).contains("kg")) 250f else 550f
        
        return when {
            num < 0 -> "0.0"
            num > maxVal -> maxVal.toString()
            else -> input
        }
    }
    
    /**
     * This text repeats the limits in validateWeightInput, so both must be changed together.
     */
    fun getWeightRangeText(context: Context): String {
        return if (getWeightUnitString(context).contains("kg")) {
            "0.0 - 250.0 kg"
        } else {
            "0.0 - 550.0 lbs"
        }
    }
    
    fun kgToPounds(kg: Double): Double = kg * 2.20462
    
    fun poundsToKg(pounds: Double): Double = pounds / 2.20462
}
