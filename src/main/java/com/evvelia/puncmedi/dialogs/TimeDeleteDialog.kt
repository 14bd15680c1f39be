/*
 * Shows a delete-selection dialog for a medicine's times and alarm schedules and formats
 * day-of-week sets as text. The dialog keeps the two selection sets in remembered state and hands
 * them, with the callbacks, to TimeDeleteDialogContent inside a Card. The toggle classes change
 * those sets by replacing their values. dayOfWeekText sorts day numbers 1 to 7 and joins their
 * localized short names.
 */
package com.evvelia.puncmedi.dialogs

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.evvelia.puncmedi.AlarmTime
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.getLocalizedShortName

@Composable
fun TimeDeleteDialog(
    medicineName: String,
    currentTimes: List<String>,
    currentAlarmSchedules: List<AlarmTime> = emptyList(),
    onTimesDeleted: (List<String>) -> Unit,
    onAlarmSchedulesDeleted: ((List<AlarmTime>) -> Unit)? = null,
    onDismiss: () -> Unit
) {
    // Both selections start empty and survive recomposition. They are passed as MutableState so
    // that the toggle objects can replace the whole set and trigger recomposition.
    val selectedTimes = remember { mutableStateOf(setOf<String>()) }
    val selectedAlarmSchedules = remember { mutableStateOf(setOf<AlarmTime>()) }
    val context = LocalContext.current
    
    Dialog(
        onDismissRequest = onDismiss
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 16.dp),
            shape = RoundedCornerShape(16.dp)
        ) {
            TimeDeleteDialogContent(
                context = context,
                medicineName = medicineName,
                currentTimes = currentTimes,
                currentAlarmSchedules = currentAlarmSchedules,
                selectedTimes = selectedTimes,
                selectedAlarmSchedules = selectedAlarmSchedules,
                onDismiss = onDismiss,
                onTimesDeleted = onTimesDeleted,
                onAlarmSchedulesDeleted = onAlarmSchedulesDeleted
            )
        }
    }
}

/**
 * ヘルパーメソッド: 曜日番号(1=月曜〜7=日曜)のセットを文字列表現に変換
 */
internal fun dayOfWeekText(context: Context, daysOfWeek: Set<Int>): String {
    // Only the first configured locale is checked. Any English variant, such as en-GB, still has
    // the language "en".
    val isEnglish = context.resources.configuration.locales.get(0).language == "en"
    
    // A set holding all seven days collapses to the single "daily" string instead of a list of
    // names.
    return if (daysOfWeek.size == 7) {
        context.getString(R.string.medication_schedule_daily)
    } else {
        val sortedDays = daysOfWeek.sorted().let { days ->
            // 英語表示では日曜日を先頭に並べる
            if (isEnglish) {
                // For example, {1, 3, 7} becomes [7, 1, 3] in English and stays [1, 3, 7]
                // otherwise. The filters keep the ascending order produced by sorted().
                val sunday = days.filter { it == 7 }
                sunday + days.filter { it != 7 }
            } else {
                days
            }
        }
        sortedDays.map { day ->
            val dayOfWeek = when (day) {
                // The mapping follows this file's numbering, where 1 is Monday and 7 is Sunday.
                // Any number outside 1..7 falls back to Monday.
                1 -> DayOfWeek.MONDAY
                2 -> DayOfWeek.TUESDAY
                3 -> DayOfWeek.WEDNESDAY
                4 -> DayOfWeek.THURSDAY
                5 -> DayOfWeek.FRIDAY
                6 -> DayOfWeek.SATURDAY
                7 -> DayOfWeek.SUNDAY
                else -> DayOfWeek.MONDAY
            }
            // The short names are joined with no separator, so Monday and Wednesday become their
            // two short names back to back.
            dayOfWeek.getLocalizedShortName(context)
        }.joinToString("")
    }
}
