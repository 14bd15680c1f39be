/*
 * Robolectric Compose tests of the Settings tab of MainActivity: the alarm switches for
 * medication, exercise and fasting, the weight-unit dialog, the contact dialog and the licence and
 * version dialogs. Every test starts through openSettings, which grants the overlay and
 * notification permissions, builds the activity and taps the Settings tab. Rows and buttons are
 * then found by their string resources through tap. Results are read back where the app keeps
 * them: the "alarm_settings" SharedPreferences, WeightUnitManager, the activity's shadow
 * AlarmManager and the application's queue of started activities.
 */
package com.evvelia.puncmedi.settings

import android.Manifest
import android.app.AlarmManager
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.evvelia.puncmedi.AlarmTime
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.ExerciseAlarm
import com.evvelia.puncmedi.ExerciseDataManager
import com.evvelia.puncmedi.ExerciseGoal
import com.evvelia.puncmedi.ExerciseGoalType
import com.evvelia.puncmedi.FastingAlarm
import com.evvelia.puncmedi.FastingAlarmType
import com.evvelia.puncmedi.FastingDataManager
import com.evvelia.puncmedi.MainActivity
import com.evvelia.puncmedi.MedicineAlarmManager
import com.evvelia.puncmedi.MedicineDataManager
import com.evvelia.puncmedi.MedicineItem
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.data.WeightUnitManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun text(id: Int, vararg args: Any) = app.getString(id, *args)
    /**
     * Takes the first node with the text, since a label can appear more than once; scrolling sits
     * in runCatching because performScrollTo throws when the node has no scrollable ancestor.
     */
    private fun tap(id: Int) = compose.onAllNodesWithText(text(id)).onFirst().apply { runCatching { performScrollTo() } }.performClick()

    /** Starts the main screen as the launcher would and opens the Settings tab. */
    private fun openSettings(): Activity {
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // setup drives the activity through create, start and resume, so its Compose content is
        // ready for taps.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(R.string.main_tab_settings)
        return activity
    }

    private fun openSettingsRow(row: Int) {
        openSettings()
        tap(row)
    }

    // Robolectric keeps one alarm list per context, so alarms are armed and read through the screen's activity.
    private fun alarms(context: Context) = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .map { shadowOf(it.operation).requestCode to it.triggerAtTime }.toSet()

    @Test
    fun eachAlarmSwitchOffThenOnRestoresItsOwnAlarmsOnly() {
        // m1 is due at 08:00 on days 1 and 3 and m2 at 21:30, three medication alarms in all.
        val medicines = listOf(
            MedicineItem(id = "m1", name = "A", alarmSchedules = listOf(AlarmTime("08:00", setOf(1, 3)))),
            MedicineItem(id = "m2", name = "B", alarmTimes = listOf("21:30"))
        )
        MedicineDataManager(app).saveMedicines(medicines)
        ExerciseDataManager(app).saveExerciseGoals(listOf(DayOfWeek.MONDAY, DayOfWeek.FRIDAY).map {
            ExerciseGoal(goalType = ExerciseGoalType.TIME_BASED, dayOfWeek = it, exerciseType = "Run", targetHours = 1f)
        })
        ExerciseDataManager(app).saveExerciseAlarm(ExerciseAlarm(hour = 7, minute = 15))
        val fasting = FastingAlarmType.values().map {
            FastingAlarm(goalId = "g1", alarmType = it, hour = if (it == FastingAlarmType.START) 20 else 12, minute = 0, dayOfWeek = DayOfWeek.TUESDAY)
        }
        FastingDataManager(app).saveFastingAlarms(fasting)

        // Armed as the app arms them when they are saved; each kind's alarms are told apart here.
        val activity = openSettings()
        val am = MedicineAlarmManager(activity)
        fun alarms() = alarms(activity)
        am.scheduleAlarmSchedules(medicines)
        // Each snapshot is taken right after one kind is armed, so set differences split the
        // alarms by kind; this holds only while arming one kind leaves the others' alarms
        // untouched.
        val medication = alarms()
        am.scheduleExerciseReviewAlarm(7, 15)
        val exercise = alarms() - medication
        am.scheduleFastingAlarms(fasting)
        val all = alarms()
        val kinds = listOf(
            "medication_alarm_enabled" to medication,
            "exercise_alarm_enabled" to exercise,
            "fasting_alarm_enabled" to all - medication - exercise
        )
        // Pins the split at three medication, two exercise and two fasting alarms, so an empty set
        // cannot let the toggle checks pass trivially.
        assertEquals(listOf(3, 2, 2), kinds.map { it.second.size })

        tap(R.string.settings_alarm_title)
        val prefs = app.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE)
        // The i-th toggleable node on the dialog is taken to be the switch of the i-th kind, so
        // the order of kinds must match the order of the switches.
        kinds.forEachIndexed { i, (key, own) ->
            compose.onAllNodes(isToggleable())[i].performClick()
            // The default passed to getBoolean is the opposite of the expected value, so a key
            // that was never written fails the check.
            assertFalse(prefs.getBoolean(key, true))
            // Switching one kind off must cancel exactly its own alarms, and switching it back on
            // must re-arm the same request codes at the same trigger times.
            assertEquals(all - own, alarms())
            compose.onAllNodes(isToggleable())[i].performClick()
            assertTrue(prefs.getBoolean(key, false))
            assertEquals(all, alarms())
        }

        // With all three off the dialog warns that no reminder will come.
        compose.onNodeWithText(text(R.string.alarm_settings_all_disabled)).assertDoesNotExist()
        // Turns all three switches off in turn.
        repeat(3) { compose.onAllNodes(isToggleable())[it].performClick() }
        compose.onNodeWithText(text(R.string.alarm_settings_all_disabled)).assertExists()
        assertTrue(alarms().isEmpty())
        // Confirm closes the dialog, so its section title is gone.
        tap(R.string.alarm_settings_confirm)
        compose.onNodeWithText(text(R.string.alarm_settings_activity_section)).assertDoesNotExist()
    }

    @Test
    fun weightUnitChoiceChangesTheShownWeightAndAutoDetectClearsIt() {
        openSettingsRow(R.string.weight_unit_setting_title)
        tap(R.string.weight_unit_lbs)
        tap(R.string.weight_unit_apply)
        // 70 kg is shown as 154.32 lbs, 70 times about 2.2046.
        assertEquals(154.32, WeightUnitManager.convertWeightForDisplay(70.0, app), 0.01)
        assertEquals("lbs", WeightUnitManager.getWeightUnitString(app))

        tap(R.string.weight_unit_setting_title)
        // The status line names the stored unit followed by the user-setting label in parentheses.
        compose.onNodeWithText(text(R.string.weight_unit_current_status, "lbs (${text(R.string.weight_unit_user_setting)})")).assertExists()
        tap(R.string.weight_unit_kg)
        tap(R.string.weight_unit_apply)
        // With kilograms again the value is shown unchanged, at zero tolerance.
        assertEquals(70.0, WeightUnitManager.convertWeightForDisplay(70.0, app), 0.0)

        tap(R.string.weight_unit_setting_title)
        // Auto-detect drops the user's choice, which isUserCustomUnit then reports as false.
        tap(R.string.weight_unit_auto_detect_use)
        assertFalse(WeightUnitManager.isUserCustomUnit(app))
        tap(R.string.weight_unit_setting_title)
        compose.onNodeWithText("(${text(R.string.weight_unit_auto_detect)})", substring = true).assertExists()
        // Cancel keeps the stored state even after another unit was picked.
        tap(R.string.weight_unit_kg)
        tap(R.string.weight_unit_cancel)
        assertFalse(WeightUnitManager.isUserCustomUnit(app))
    }

    @Test
    fun contactOpensTheMailAppWithAddressAndSubjectAndSurvivesNoMailApp() {
        openSettingsRow(R.string.settings_contact_title)
        // Drains activities started earlier, so the next read returns the intent sent by the tap.
        while (shadowOf(app).nextStartedActivity != null) Unit
        compose.onNodeWithText(text(R.string.contact_dialog_email)).assertExists()
        tap(R.string.contact_dialog_send_email)
        val mail = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:${text(R.string.contact_dialog_email)}", mail.dataString)
        // The mail intent carries the address as a mailto URI and the subject as EXTRA_SUBJECT.
        assertEquals(text(R.string.contact_dialog_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT))

        // With checkActivities on, Robolectric refuses to start an activity that nothing resolves,
        // so this tap finds no mail app; the test expects nothing started and the dialog still
        // able to close.
        shadowOf(app).checkActivities(true)
        tap(R.string.contact_dialog_send_email)
        assertNull(shadowOf(app).nextStartedActivity)
        tap(R.string.contact_dialog_close)
        compose.onNodeWithText(text(R.string.contact_dialog_email)).assertDoesNotExist()
    }

    @Test
    fun licenceAndVersionDialogsShowTheirTextsAndClose() {
        openSettingsRow(R.string.settings_opensource_title)
        listOf(R.string.opensource_kotlin, R.string.opensource_jetpack_compose, R.string.opensource_footer).forEach {
            compose.onNodeWithText(text(it)).assertExists()
        }
        tap(R.string.opensource_confirm)
        compose.onNodeWithText(text(R.string.opensource_footer)).assertDoesNotExist()

        tap(R.string.settings_version_title)
        // The expected text is built from the installed package's versionName; the !! fails the
        // test at once if it is null.
        val versionName = app.packageManager.getPackageInfo(app.packageName, 0).versionName!!
        compose.onNodeWithText(text(R.string.version_info_version, versionName)).assertExists()
        tap(R.string.version_info_confirm)
        compose.onNodeWithText(text(R.string.version_info_description)).assertDoesNotExist()
    }
}
