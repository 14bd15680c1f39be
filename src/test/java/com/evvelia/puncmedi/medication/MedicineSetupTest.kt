/*
 * Runs MainActivity's medicine registration screens under Robolectric with helpers that start the
 * activity at a given screen, read armed alarms by request code and answer the camera with a small
 * bitmap. Tests seed medicines into the store and then start the activity. When alarms must
 * already exist, tests arm them through MedicineAlarmManager on host, the started activity, so the
 * screens cancel from the same AlarmManager. Each alarm is checked by the request code derived
 * from a string of id, time and day such as a_08:00_1. After each test, the started activities are
 * destroyed.
 */
package com.evvelia.puncmedi.medication

import android.content.Context
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import android.Manifest
import android.content.pm.PackageManager
import android.provider.MediaStore
import org.robolectric.Shadows.shadowOf
import com.evvelia.puncmedi.AlarmTime
import com.evvelia.puncmedi.MedicineAlarmManager
import com.evvelia.puncmedi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** Issue 3: registering medicines by photo, their intake times, and the alarm question. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class MedicineSetupTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Destroys every activity startMain created, so windows do not carry into the next test.
     */
    @After
    fun close() = closeMain()

    @Test
    fun introLeadsToTodaysCheckAndBackThenToRegistration() {
        startMain()
        compose.onNodeWithText(str(R.string.medication_management_description)).assertExists()
        // With no medicines stored, today's check shows the empty message.
        compose.onNodeWithText(str(R.string.medication_check_intake_record)).performClick()
        compose.onNodeWithText(str(R.string.medicine_no_medicines)).assertExists()
        compose.onNodeWithContentDescription(str(R.string.medicine_today_back_button)).performClick()
        compose.onNodeWithText(str(R.string.medication_intake_photo)).performClick()
        compose.onNodeWithText(str(R.string.photo_capture_title)).assertExists()
    }

    @Test
    fun theCameraIsOpenedOnlyAfterThePermissionIsAskedAndGranted() {
        // CAMERA is not granted here, so tapping capture must ask for it first.
        val activity = startMain("photo_capture").get()
        compose.onNodeWithText(str(R.string.photo_capture_button)).performClick()
        compose.onNodeWithText(str(R.string.camera_capture_button)).performClick()
        compose.onNodeWithText(str(R.string.camera_permission_message)).assertExists()
        compose.onNodeWithText(str(R.string.camera_permission_grant)).performClick()
        val shadow = shadowOf(activity)
        // The first activity started for a result is the system permission request; the camera
        // intent must not come before it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.nextStartedActivityForResult.intent.action)
        val request = shadow.lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Grants the permission and then delivers the result by hand, since Robolectric does not
        // answer the request itself; only after this is the camera started.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow.nextStartedActivityForResult.intent.action)
    }

    @Test
    fun aPhotoRegistersANumberedMedicineThatGetsAWeekdayTimeBeforeSetupCanFinish() {
        // Granted beforehand so takePhoto goes straight to the camera.
        shadowGrantCamera()
        takePhoto(compose, startMain("photo_capture").get())
        val added = store.loadMedicines().single()
        // The first medicine takes number 1 in the default name.
        assertEquals(str(R.string.medication_default_name, 1), added.name)
        // The photo is written as a file under the app's files directory.
        assertTrue(File(added.imagePath).exists() && added.imagePath.startsWith(app.filesDir.path))
        compose.onNodeWithText(str(R.string.photo_newly_added_medicines)).assertExists()

        compose.onNodeWithText(str(R.string.photo_time_setting_button)).performClick()
        // The complete button stays hidden while the medicine has no time.
        compose.onNodeWithText(str(R.string.time_setting_complete_button)).assertDoesNotExist()
        // + adds a time, which comes out as 00:00; tapping Saturday and Sunday leaves Monday to
        // Friday.
        compose.onNodeWithText("+").performClick()
        compose.onNodeWithText(str(R.string.day_short_saturday)).performClick()
        compose.onNodeWithText(str(R.string.day_short_sunday)).performClick()
        // The dialog's OK button is matched by its label in upper case.
        compose.onNodeWithText(str(R.string.ok).uppercase()).performClick()

        val timed = store.loadMedicines().single()
        assertEquals(listOf("00:00"), timed.alarmTimes)
        // Days count 1 for Monday to 7 for Sunday, so only the request codes for days 1 to 5 are
        // armed, and none for 6 and 7.
        assertEquals(listOf(AlarmTime("00:00", setOf(1, 2, 3, 4, 5))), timed.alarmSchedules)
        (1..7).forEach { assertEquals(it <= 5, armed("${timed.id}_00:00_$it")) }
        // Confirming the picker remembers the chosen hour under last_medicine_hour.
        assertTrue(app.getSharedPreferences("time_picker_settings", Context.MODE_PRIVATE).contains("last_medicine_hour"))
        compose.onNodeWithText(str(R.string.time_setting_complete_button)).performClick()
        // Finishing setup asks whether to set alarms.
        compose.onNodeWithText(str(R.string.medication_alarm_request)).assertExists()
    }

    @Test
    fun removingAMedicineCancelsItsAlarmsAndItsNumberIsNotReusedBelowAHigherOne() {
        // a has 08:00 on every day and b has no time.
        val first = medicine("a", str(R.string.medication_default_name, 1), AlarmTime("08:00"))
        store.saveMedicines(listOf(first, medicine("b", str(R.string.medication_default_name, 2))))
        val activity = startMain("photo_capture").get()
        MedicineAlarmManager(host).scheduleAlarmSchedules(listOf(first))
        assertTrue(armed("a_08:00_1"))

        // The delete control is found by its content description as it stands; the first one
        // belongs to a, the first stored medicine.
        compose.onAllNodesWithContentDescription("삭제").onFirst().performClick()
        assertEquals(listOf("b"), store.loadMedicines().map { it.id })
        // Only a's alarms were armed, so nothing remains armed once a is removed.
        assertTrue(armedCodes().isEmpty())
        compose.onNodeWithText(str(R.string.medication_default_name, 1)).assertDoesNotExist()

        shadowGrantCamera()
        takePhoto(compose, activity)
        // b still holds number 2, so the new photo gets 3 rather than the freed 1.
        assertEquals(str(R.string.medication_default_name, 3), store.loadMedicines().last().name)
    }

    @Test
    fun renameRefusesABlankNameAndStoresAGoodOne() {
        store.saveMedicines(listOf(medicine("a", str(R.string.medication_default_name, 1))))
        startMain("photo_capture")
        // Opens the name editor through its content description as it stands.
        compose.onNodeWithContentDescription("이름 편집").performClick()
        typeName("   ")
        // A name of spaces only counts as blank, so save is disabled.
        compose.onNodeWithText(str(R.string.save)).assertIsNotEnabled()
        typeName("Aspirin")
        compose.onNodeWithText(str(R.string.save)).performClick()
        assertEquals("Aspirin", store.loadMedicines().single().name)
        compose.onNodeWithText("Aspirin").assertExists()
    }

    @Test
    fun deletingOneOfTwoSchedulesCancelsOnlyItsAlarmsAndNothingSelectedChangesNothing() {
        // 08:00 every day and 20:00 on Monday and Wednesday.
        val both = medicine("a", "Aspirin", AlarmTime("08:00"), AlarmTime("20:00", setOf(1, 3)))
        store.saveMedicines(listOf(both))
        startMain("time_setting")
        MedicineAlarmManager(host).scheduleAlarmSchedules(listOf(both))

        // Tapping a time opens the delete dialog with nothing selected.
        compose.onNodeWithText("08:00").performClick()
        // With zero chosen, the delete button, worded through the count plural, is disabled.
        compose.onNodeWithText(app.resources.getQuantityString(R.plurals.medication_time_delete_count_plural, 0, 0)).assertIsNotEnabled()
        compose.onNodeWithText(str(R.string.cancel)).performClick()
        // Cancelling leaves the stored medicine equal to what was saved.
        assertEquals(both, store.loadMedicines().single())

        compose.onNodeWithText("08:00").performClick()
        // Selects the 08:00 entry by its label of time plus the daily wording.
        compose.onNodeWithText("08:00 (${str(R.string.medication_schedule_daily)})").performClick()
        compose.onNodeWithText(app.resources.getQuantityString(R.plurals.medication_time_delete_count_plural, 1, 1)).performClick()

        val left = store.loadMedicines().single()
        assertEquals(listOf(AlarmTime("20:00", setOf(1, 3))), left.alarmSchedules)
        // alarmTimes follows the remaining schedules, so 08:00 is dropped from it too.
        assertEquals(listOf("20:00"), left.alarmTimes)
        (1..7).forEach { assertFalse(armed("a_08:00_$it")) }
        // The 08:00 alarms are gone on all seven days, while the 20:00 alarms on days 1 and 3
        // stay.
        assertTrue(armed("a_20:00_1") && armed("a_20:00_3"))
    }

    @Test
    fun acceptingAlarmsSchedulesEveryWeekdayAlarmAndCompletionLeadsToTodaysCheck() {
        // Tuesday and Thursday only, days 2 and 4.
        store.saveMedicines(listOf(medicine("a", "Aspirin", AlarmTime("08:00", setOf(2, 4)))))
        startMain("time_setting")
        compose.onNodeWithText(str(R.string.time_setting_complete_button)).performClick()
        // Yes arms one alarm per selected day, exactly two here.
        compose.onNodeWithText(str(R.string.medication_alarm_yes)).performClick()
        assertEquals(listOf(true, true), listOf(armed("a_08:00_2"), armed("a_08:00_4")))
        assertEquals(2, armedCodes().size)
        compose.onNodeWithText(str(R.string.medication_alarm_complete_message)).assertExists()
        // The summary label joins the short day names with no separator after the time.
        compose.onNodeWithText("08:00 (${str(R.string.day_short_tuesday)}${str(R.string.day_short_thursday)})").assertExists()
        compose.onNodeWithText(str(R.string.medication_today_record)).performClick()
        compose.onNodeWithText(str(R.string.medicine_today_record_title)).assertExists()
    }

    @Test
    fun decliningAlarmsCancelsThemAndCompletionTellsToSelfManage() {
        val med = medicine("a", "Aspirin", AlarmTime("08:00"))
        store.saveMedicines(listOf(med))
        startMain("time_setting")
        // Armed first so declining has alarms to cancel.
        MedicineAlarmManager(host).scheduleAlarmSchedules(listOf(med))
        compose.onNodeWithText(str(R.string.time_setting_complete_button)).performClick()
        compose.onNodeWithText(str(R.string.medication_alarm_no)).performClick()
        assertTrue(armedCodes().isEmpty())
        compose.onNodeWithText(str(R.string.medication_self_management_message)).assertExists()
    }

    /**
     * Granting through the application shadow lets capture open the camera directly.
     */
    private fun shadowGrantCamera() = shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

    // Sets the text without focusing the field: a focused field in a dialog window never lets
    // Compose idle under Robolectric.
    private fun typeName(text: String) =
        compose.onNode(hasSetTextAction()).performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString(text)) }
}
