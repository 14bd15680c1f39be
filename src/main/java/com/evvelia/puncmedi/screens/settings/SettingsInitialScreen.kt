/*
 * Settings tab: a scrolling list of rows, each opening one dialog, plus the helpers those dialogs
 * need. The screen holds the three alarm switch states, read from the alarm_settings preferences,
 * and one visibility flag per dialog. A row sets its flag, and the dialog's close callback clears
 * it. Flipping an alarm switch updates the state and calls applyAlarmSetting at once, which writes
 * the preference and then cancels or re-arms that kind of alarm through MedicineAlarmManager. The
 * remaining dialogs handle weight unit choice, contact by mail, open-source notes and the
 * installed version.
 */
package com.evvelia.puncmedi.screens.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MonitorWeight
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.edit
import androidx.core.net.toUri
import com.evvelia.puncmedi.ExerciseDataManager
import com.evvelia.puncmedi.FastingDataManager
import com.evvelia.puncmedi.MedicineAlarmManager
import com.evvelia.puncmedi.MedicineDataManager
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.data.WeightUnitManager

/**
 * Draws the settings list, and after it in composition order every dialog whose flag is set.
 */
@Composable
fun SettingsInitialScreen() {
    val context = LocalContext.current
    // The same file and keys the receivers and MedicineAlarmManager read; a missing key means on.
    val alarmPrefs = remember { context.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE) }
    // Switch states start from the stored values. From then on the dialog callbacks write state
    // and preference together.
    var medicationEnabled by remember { mutableStateOf(alarmPrefs.getBoolean("medication_alarm_enabled", true)) }
    var exerciseEnabled by remember { mutableStateOf(alarmPrefs.getBoolean("exercise_alarm_enabled", true)) }
    var fastingEnabled by remember { mutableStateOf(alarmPrefs.getBoolean("fasting_alarm_enabled", true)) }
    // One flag per dialog: rows set them to true, and the dialogs' dismiss and close actions set
    // them back to false.
    var showAlarmDialog by remember { mutableStateOf(false) }
    var showWeightDialog by remember { mutableStateOf(false) }
    var showContactDialog by remember { mutableStateOf(false) }
    var showOpenSourceDialog by remember { mutableStateOf(false) }
    var showVersionDialog by remember { mutableStateOf(false) }

    // verticalScroll keeps every row reachable on short screens. Because padding comes after the
    // scroll, it pads the content inside it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(stringResource(R.string.settings_title), color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        SettingsSectionHeader(R.string.settings_notification)
        SettingsRow(Icons.Default.Notifications, R.string.settings_alarm_title, R.string.settings_alarm_description) { showAlarmDialog = true }
        SettingsRow(Icons.Default.MonitorWeight, R.string.weight_unit_setting_title, R.string.weight_unit_setting_description) { showWeightDialog = true }
        SettingsSectionHeader(R.string.settings_about)
        SettingsRow(Icons.Default.Email, R.string.settings_contact_title, R.string.settings_contact_description) { showContactDialog = true }
        SettingsRow(Icons.Default.Code, R.string.settings_opensource_title, R.string.settings_opensource_description) { showOpenSourceDialog = true }
        SettingsRow(Icons.Default.Info, R.string.settings_version_title, R.string.settings_version_description) { showVersionDialog = true }
    }

    if (showAlarmDialog) {
        // Switch rows get 8 dp start and 0 dp end padding. Dismissal passes false to both the
        // reset and dismiss callbacks, and both just hide the dialog; confirm hides it directly.
        // Switch changes are applied at once, so closing the dialog never rolls them back.
        AlarmSettingsDialog(
            8f, 0f,
            medicationEnabled, exerciseEnabled, fastingEnabled,
            { medicationEnabled = it; applyAlarmSetting(context, "medication_alarm_enabled", it) },
            { exerciseEnabled = it; applyAlarmSetting(context, "exercise_alarm_enabled", it) },
            { fastingEnabled = it; applyAlarmSetting(context, "fasting_alarm_enabled", it) },
            { showAlarmDialog = it },
            { showAlarmDialog = it },
            { showAlarmDialog = false },
            R.string.alarm_settings_title,
            R.string.alarm_settings_description
        )()
    }
    // The weight dialog stores its own choice; this callback only hides it.
    if (showWeightDialog) WeightUnitDialog { showWeightDialog = false }
    if (showContactDialog) ContactDialog { showContactDialog = false }
    if (showOpenSourceDialog) {
        // Three libraries, each listed with the same Apache license line.
        InfoDialog(R.string.opensource_dialog_title, R.string.opensource_confirm, { showOpenSourceDialog = false }) {
            Text(stringResource(R.string.opensource_dialog_description))
            listOf(R.string.opensource_jetpack_compose, R.string.opensource_kotlin, R.string.opensource_material_design).forEach {
                Column {
                    Text(stringResource(it), fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.opensource_apache_license), fontSize = 13.sp, color = Color.Gray)
                }
            }
            Text(stringResource(R.string.opensource_footer), fontSize = 13.sp)
        }
    }
    if (showVersionDialog) {
        // Read when the dialog opens. remember lasts only while the dialog is shown, so each
        // reopen reads the version again, and a null versionName becomes an empty string.
        val versionName = remember { context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty() }
        InfoDialog(R.string.version_info_title, R.string.version_info_confirm, { showVersionDialog = false }) {
            Text(stringResource(R.string.version_info_app_name), fontWeight = FontWeight.Bold, fontSize = 18.sp)
            Text(stringResource(R.string.version_info_version, versionName))
            Text(stringResource(R.string.version_info_description), fontSize = 13.sp, color = Color.Gray)
        }
    }
}

/**
 * The alarm settings dialog drawn by AlarmSettingsDialog: three switches, one per kind of
 * alarm, padded by the two dp values. Both (Boolean) setters receive false when the dialog is
 * dismissed; confirm closes it.
 */
@Composable
internal fun alarmSettingsDialog(
    paddingStart: Float,
    paddingEnd: Float,
    medicationEnabled: Boolean,
    exerciseEnabled: Boolean,
    fastingEnabled: Boolean,
    onMedicationChange: (Boolean) -> Unit,
    onExerciseChange: (Boolean) -> Unit,
    onFastingChange: (Boolean) -> Unit,
    onReset: (Boolean) -> Unit,
    onDismiss: (Boolean) -> Unit,
    onConfirm: () -> Unit,
    titleRes: Int,
    messageRes: Int
) {
    // A tap outside or back calls onReset(false) then onDismiss(false). There is no dismiss
    // button, and confirm only calls onConfirm.
    AlertDialog(
        onDismissRequest = { onReset(false); onDismiss(false) },
        title = { Text(stringResource(titleRes)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(messageRes))
                Text(stringResource(R.string.alarm_settings_activity_section), fontWeight = FontWeight.Bold)
                // Each Triple is a label resource, the current value and its setter. The Switch
                // hands the new value straight to that setter, so it shows a change only after the
                // caller recomposes with the new value.
                listOf(
                    Triple(R.string.alarm_settings_medication, medicationEnabled, onMedicationChange),
                    Triple(R.string.alarm_settings_exercise, exerciseEnabled, onExerciseChange),
                    Triple(R.string.alarm_settings_fasting, fastingEnabled, onFastingChange)
                ).forEach { (label, checked, onChange) ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(start = paddingStart.dp, end = paddingEnd.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(stringResource(label), modifier = Modifier.weight(1f))
                        Switch(checked = checked, onCheckedChange = onChange)
                    }
                }
                // Shown only when all three are off; it is a notice and blocks nothing.
                if (!medicationEnabled && !exerciseEnabled && !fastingEnabled) {
                    Text(stringResource(R.string.alarm_settings_all_disabled), color = Color(0xFFD32F2F), fontSize = 13.sp)
                }
            }
        },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.alarm_settings_confirm)) } }
    )
}

/**
 * Writes the switch first, as ExerciseAlarmSaveButton does, then cancels that kind's alarms or
 * re-arms them from storage the way BootReceiver does after a reboot.
 */
private fun applyAlarmSetting(context: Context, key: String, enabled: Boolean) {
    // edit { } from androidx defaults to apply(), so the disk write is queued while readers in
    // this process already see the new value.
    context.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE).edit { putBoolean(key, enabled) }
    // Any exception from loading or scheduling is logged and swallowed. The preference keeps the
    // new value either way.
    try {
        val alarmManager = MedicineAlarmManager(context)
        // Matches the exact key strings. Any key other than the medication and exercise ones falls
        // to the fasting branch.
        when (key) {
            "medication_alarm_enabled" -> {
                // Uses all stored medicines; switching off cancels the schedules of each one.
                val medicines = MedicineDataManager(context).loadMedicines()
                if (enabled) alarmManager.scheduleAlarmSchedules(medicines)
                else medicines.forEach { alarmManager.cancelAllAlarmSchedules(it) }
            }
            "exercise_alarm_enabled" -> if (enabled) {
                // Re-armed only when an exercise alarm is stored and active, at its stored hour
                // and minute. Null or inactive schedules nothing.
                ExerciseDataManager(context).loadExerciseAlarm()?.takeIf { it.isActive }
                    ?.let { alarmManager.scheduleExerciseReviewAlarm(it.hour, it.minute) }
            } else alarmManager.cancelExerciseReviewAlarm()
            else -> if (enabled) alarmManager.scheduleFastingAlarms(FastingDataManager(context).loadFastingAlarms())
            else alarmManager.cancelAllFastingAlarms()
        }
    } catch (e: Exception) {
        Log.e("Settings", "Failed to apply $key=$enabled", e)
    }
}

/**
 * The radio choice lives in local state, starting at getDefaultWeightUnit. It is stored only
 * through apply (setUserWeightUnit), the auto-detect button calls clearUserWeightUnit instead, and
 * cancel or dismissal drops the choice.
 */
@Composable
private fun WeightUnitDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    var selected by remember { mutableStateOf(WeightUnitManager.getDefaultWeightUnit(context)) }
    // Says where the current unit comes from: the user setting when isUserCustomUnit is true,
    // otherwise auto-detect.
    val source = stringResource(if (WeightUnitManager.isUserCustomUnit(context)) R.string.weight_unit_user_setting else R.string.weight_unit_auto_detect)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.weight_unit_setting_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.weight_unit_current_status, "${WeightUnitManager.getWeightUnitString(context)} ($source)"))
                listOf(
                    Triple(WeightUnitManager.WeightUnit.KILOGRAM, R.string.weight_unit_kg, R.string.weight_unit_kg_description),
                    Triple(WeightUnitManager.WeightUnit.POUND, R.string.weight_unit_lbs, R.string.weight_unit_lbs_description)
                ).forEach { (unit, label, description) ->
                    Row(
                        modifier = Modifier.fillMaxWidth().selectable(selected = selected == unit) { selected = unit },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The surrounding row is selectable as well, so tapping the label picks
                        // the unit just as the radio does.
                        RadioButton(selected = selected == unit, onClick = { selected = unit })
                        Column {
                            Text(stringResource(label))
                            Text(stringResource(description), fontSize = 12.sp, color = Color.Gray)
                        }
                    }
                }
                Text(stringResource(R.string.weight_unit_auto_detect_tip), fontSize = 12.sp, color = Color.Gray)
                TextButton(onClick = { WeightUnitManager.clearUserWeightUnit(context); onDismiss() }) {
                    Text(stringResource(R.string.weight_unit_auto_detect_use))
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { WeightUnitManager.setUserWeightUnit(context, selected); onDismiss() }) {
                Text(stringResource(R.string.weight_unit_apply))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.weight_unit_cancel)) } }
    )
}

/**
 * Shows the contact address and a button that opens a mail app with address and subject filled in
 * from string resources.
 */
@Composable
private fun ContactDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val email = stringResource(R.string.contact_dialog_email)
    val subject = stringResource(R.string.contact_dialog_email_subject)
    InfoDialog(R.string.contact_dialog_title, R.string.contact_dialog_close, onDismiss) {
        Text(stringResource(R.string.contact_dialog_description))
        Text(email, fontWeight = FontWeight.Bold)
        // ACTION_SENDTO with a mailto: URI only matches apps that handle mailto links. The address
        // also goes in EXTRA_EMAIL and the subject in EXTRA_SUBJECT.
        Button(onClick = {
            val intent = Intent(Intent.ACTION_SENDTO, "mailto:$email".toUri()).apply {
                putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                putExtra(Intent.EXTRA_SUBJECT, subject)
            }
            // Without a mail app there is nothing to open; the dialog just stays.
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.w("Settings", "No mail app", e)
            }
        }) { Text(stringResource(R.string.contact_dialog_send_email)) }
    }
}

/**
 * Shared frame for the open-source, version and contact dialogs: a title, the given content in a
 * column with 8 dp spacing, and one button that closes the dialog just as dismissal does.
 */
@Composable
private fun InfoDialog(titleRes: Int, closeRes: Int, onDismiss: () -> Unit, content: @Composable () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(titleRes)) },
        text = { Column(verticalArrangement = Arrangement.spacedBy(8.dp)) { content() } },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(closeRes)) } }
    )
}

@Composable
private fun SettingsSectionHeader(titleRes: Int) {
    Text(stringResource(titleRes), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium)
}

/**
 * The whole card is clickable. The icon is decorative and tinted purple, with the title above the
 * grey description.
 */
@Composable
private fun SettingsRow(icon: ImageVector, titleRes: Int, descriptionRes: Int, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.9f))
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, tint = Color(0xFF9C27B0))
            Spacer(modifier = Modifier.width(16.dp))
            Column {
                Text(stringResource(titleRes), fontWeight = FontWeight.Bold, color = Color.Black)
                Spacer(modifier = Modifier.height(2.dp))
                Text(stringResource(descriptionRes), fontSize = 13.sp, color = Color.Gray)
            }
        }
    }
}
