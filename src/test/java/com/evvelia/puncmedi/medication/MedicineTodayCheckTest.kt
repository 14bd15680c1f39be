/*
 * Robolectric Compose tests for the screen that startMain opens with the key
 * "today_medicine_intake_check", where today's doses are ticked off and a daily memo is written.
 * Each test saves medicines or records through store before startMain, so the screen reads them
 * when it first loads, and closeMain runs after every test. The marking test also arms alarms with
 * MedicineAlarmManager and reads them back with triggerOf, armed and armedCodes. It checks that
 * ticking a slot writes a record dated todayDate and pushes only that weekday's alarm a week
 * later, and that unticking reverses both.
 */
package com.evvelia.puncmedi.medication

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.evvelia.puncmedi.AlarmTime
import com.evvelia.puncmedi.MedicineAlarmManager
import com.evvelia.puncmedi.MedicineRecord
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
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Issue 4: today's intake check and memo. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class MedicineTodayCheckTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun close() = closeMain()

    /**
     * Same yyyy-MM-dd form as MedicineRecord.date, so todayDate and yesterday compare directly
     * with the dates of stored records.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val todayDate = dateFormat.format(Date())
    /**
     * A weekday number that differs from today and stays in 1..7 when today does: 3 gives 4, and 7
     * wraps to 1.
     */
    private val otherDay = today % 7 + 1
    /**
     * A getter, so the string is looked up at each use rather than when the test instance is
     * created.
     */
    private val takenIcon get() = str(R.string.medication_completed_description)

    @Test
    fun withNoMedicinesItOffersToRegisterOne() {
        startMain("today_medicine_intake_check")
        compose.onNodeWithText(str(R.string.medicine_no_medicines)).assertExists()
        compose.onNodeWithText(str(R.string.medicine_add_button)).performClick()
        compose.onNodeWithText(str(R.string.photo_capture_title)).assertExists()
    }

    @Test
    fun onlyMedicinesScheduledTodayAreListedWithTodaysSlotsOnly() {
        // Aspirin has one slot on today and one on otherDay, while Biotin has only an otherDay
        // slot, so only Aspirin's 09:00 row may appear.
        store.saveMedicines(listOf(
            medicine("a", "Aspirin", AlarmTime("09:00", setOf(today)), AlarmTime("10:00", setOf(otherDay))),
            medicine("b", "Biotin", AlarmTime("07:00", setOf(otherDay)))
        ))
        startMain("today_medicine_intake_check")
        compose.onNodeWithText("Aspirin").assertExists()
        compose.onNodeWithText("09:00").assertExists()
        compose.onNodeWithText("10:00").assertDoesNotExist()
        compose.onNodeWithText("Biotin").assertDoesNotExist()
    }

    @Test
    fun withNothingScheduledTodayItSaysSo() {
        store.saveMedicines(listOf(medicine("b", "Biotin", AlarmTime("07:00", setOf(otherDay)))))
        startMain("today_medicine_intake_check")
        compose.onNodeWithText(str(R.string.medicine_no_medicines_today)).assertExists()
    }

    @Test
    fun markingEarlyStoresTodaysRecordMovesOnlyThatWeekdayAlarmAndUnmarkingUndoesIt() {
        // A slot still ahead today (unless the test runs in the day's last minute).
        val med = medicine("a", "Aspirin", AlarmTime("23:59"))
        store.saveMedicines(listOf(med))
        val yesterday = dateFormat.format(Date(System.currentTimeMillis() - 86_400_000L))
        // A record for the same slot dated yesterday must not count as taken today; the check on
        // the taken icon below relies on that.
        store.saveRecord(MedicineRecord("a_23:59", "Aspirin", 0L, 0L, yesterday))
        startMain("today_medicine_intake_check")
        // Alarms are armed after the screen is up, and todaysAlarm keeps today's trigger time for
        // comparison after each tap.
        MedicineAlarmManager(host).scheduleAlarmSchedules(listOf(med))
        val todaysAlarm = triggerOf("a_23:59_$today")
        compose.onNodeWithContentDescription(takenIcon).assertDoesNotExist()

        compose.onNodeWithText("23:59").performClick()
        // single fails if the tap stored no record for today or more than one.
        val record = store.loadRecords().single { it.date == todayDate }
        assertEquals("a_23:59", record.medicineId)
        // Today's alarm must now fire about seven days later; the one-hour tolerance admits a
        // daylight-saving change inside that week.
        assertEquals((todaysAlarm + 7 * 86_400_000L).toDouble(), triggerOf("a_23:59_$today").toDouble(), 3_600_000.0)
        // Only the weekday-suffixed codes are armed, not the plain slot id.
        assertFalse(armed("a_23:59"))
        // armedCodes still returns seven codes, so today's alarm was moved rather than dropped.
        assertEquals(7, armedCodes().size)

        // Leave and come back: the slot still shows the dose taken.
        compose.onNodeWithContentDescription(str(R.string.medicine_today_back_button)).performClick()
        compose.onNodeWithText(str(R.string.medication_check_intake_record)).performClick()
        compose.onNodeWithContentDescription(takenIcon).assertExists()

        // Tapping the same slot a second time unticks it.
        compose.onNodeWithText("23:59", substring = true).performClick()
        assertTrue(store.loadRecords().none { it.date == todayDate })
        // Unticking must put today's alarm back at its first trigger, within one millisecond.
        assertEquals(todaysAlarm.toDouble(), triggerOf("a_23:59_$today").toDouble(), 1.0)
        assertFalse(armed("a_23:59"))
    }

    @Test
    fun memoIsSavedForTodayWithAToastAndShownAgain() {
        store.saveMedicines(listOf(medicine("a", "Aspirin", AlarmTime("09:00"))))
        startMain("today_medicine_intake_check")
        // onNode expects exactly one editable node on the screen; it is scrolled into view before
        // its text is replaced.
        compose.onNode(hasSetTextAction()).performScrollTo().performTextReplacement("took it with food")
        compose.onNodeWithText(str(R.string.medicine_record_save)).performClick()
        assertEquals(str(R.string.medicine_record_saved_toast), ShadowToast.getTextOfLatestToast())
        // The memo is stored under todayDate.
        assertEquals("took it with food", store.getMemoForDate(todayDate))

        compose.onNodeWithContentDescription(str(R.string.medicine_today_back_button)).performClick()
        compose.onNodeWithText(str(R.string.medication_check_intake_record)).performClick()
        // After leaving and reopening the check, the saved memo is loaded back into the field.
        compose.onNodeWithText("took it with food").performScrollTo().assertExists()
    }
}
