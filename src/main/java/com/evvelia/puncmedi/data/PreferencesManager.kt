package com.evvelia.puncmedi.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Manages app preferences for the first launch experience
 */
object PreferencesManager {
    
    private const val PREF_NAME = "puncmedi_preferences"
    private const val KEY_FIRST_LAUNCH = "is_first_launch"
    private const val KEY_NOTIFICATION_PERMISSION_EXPLAINED = "notification_permission_explained"
    private const val KEY_TUTORIAL_COMPLETED = "tutorial_completed"
    
    private fun getPreferences(context: Context): SharedPreferences {
        // All three flags share one private preferences file, separate from the weight unit file.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }
    
    /**
     * Check if this is the first launch of the app
     */
    fun isFirstLaunch(context: Context): Boolean {
        // Defaults to true, so a fresh install or cleared app data counts as a first launch until
        // setFirstLaunchCompleted runs.
        return getPreferences(context).getBoolean(KEY_FIRST_LAUNCH, true)
    }
    
    /**
     * Mark that the first launch setup has been completed
     */
    fun setFirstLaunchCompleted(context: Context) {
        // apply() writes to disk asynchronously but updates the in-memory value at once, so a
        // later isFirstLaunch in the same process already sees false.
        getPreferences(context).edit()
            .putBoolean(KEY_FIRST_LAUNCH, false)
            .apply()
    }
    
    /**
     * Check if notification permission explanation has been shown
     */
    fun isNotificationPermissionExplained(context: Context): Boolean {
        // These flags default to false and are only ever set to true here. Nothing in this object
        // resets them.
        return getPreferences(context).getBoolean(KEY_NOTIFICATION_PERMISSION_EXPLAINED, false)
    }
    
    /**
     * Mark that notification permission explanation has been shown
     */
    fun setNotificationPermissionExplained(context: Context) {
        getPreferences(context).edit()
            .putBoolean(KEY_NOTIFICATION_PERMISSION_EXPLAINED, true)
            .apply()
    }
    
    /**
     * Check if the tutorial has been completed
     */
    fun isTutorialCompleted(context: Context): Boolean {
        return getPreferences(context).getBoolean(KEY_TUTORIAL_COMPLETED, false)
    }
    
    /**
     * Mark that the tutorial has been completed
     */
    fun setTutorialCompleted(context: Context) {
        getPreferences(context).edit()
            .putBoolean(KEY_TUTORIAL_COMPLETED, true)
            .apply()
    }
}
