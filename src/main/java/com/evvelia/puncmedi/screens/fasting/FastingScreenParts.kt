/*
 * Shared building blocks for the fasting screens: page and card layout, buttons, time formatting,
 * schedule rows and a set of adapter composables. Each adapter takes state as a value plus a
 * change callback and wraps the pair with bridge into a MutableState. That lets
 * FastingDayCardItem, FastingGoalItemContent, TimePickerColumnContent, TodayGoalsCard and MemoCard
 * read and write state that the calling screen owns. Reads return the latest value passed in, and
 * writes go only to the callback, so a change becomes visible once the caller recomposes with the
 * new value.
 */
package com.evvelia.puncmedi.screens.fasting

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.FastingGoal
import com.evvelia.puncmedi.FastingType
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.components.common.LocalizationHelper
import com.evvelia.puncmedi.data.WeightUnitManager
import com.evvelia.puncmedi.getLocalizedName
import com.evvelia.puncmedi.getLocalizedShortName

/**
 * Each day maps to (fasting type, (hour, minute)). For example, a day mapped to (type, (18, 0))
 * starts its fast at 18:00.
 */
internal typealias DaySettings = Map<DayOfWeek, Pair<FastingType, Pair<Int, Int>>>

/**
 * A remembered MutableState that reads the caller's current value and writes through its callback,
 * so the state-holding classes can edit state the screens keep as value + setter.
 */
@Composable
internal fun <T> bridge(value: T, onChange: (T) -> Unit): MutableState<T> {
    // rememberUpdatedState lets the single remembered object below see each recomposition's value
    // and callback. Without it, the object would keep the first value and callback forever.
    val current = rememberUpdatedState(value)
    val setter = rememberUpdatedState(onChange)
    // remember has no key, so the same MutableState instance survives every recomposition at this
    // call site, and helpers holding it keep a stable reference.
    return remember {
        object : MutableState<T> {
            override var value: T
                get() = current.value
                set(v) { setter.value(v) }
            override fun component1(): T = value
            /**
             * This supports destructuring as (value, setter). The setter calls the latest
             * callback, the same as assigning value.
             */
            override fun component2(): (T) -> Unit = { v -> setter.value(v) }
        }
    }
}

@Composable
internal fun FastingGoalWeightItem(
    currentWeight: String,
    context: Context,
    onWeightChange: (String) -> Unit,
    targetWeight: String,
    onTargetWeightChange: (String) -> Unit
) {
    // Current and target weight each get their own bridge. The card writes the strings back
    // through the two callbacks and never stores them itself.
    WeightInputsCard(bridge(currentWeight, onWeightChange), context, bridge(targetWeight, onTargetWeightChange))
}

@Composable
internal fun LazyItemScope.FastingGoalDaySelectionItem(
    context: Context,
    selectedDays: Set<DayOfWeek>,
    daySettings: DaySettings,
    lastSelectedDay: DayOfWeek?,
    onSelectedDaysChange: (Set<DayOfWeek>) -> Unit,
    onDaySettingsChange: (DaySettings) -> Unit,
    onLastSelectedDayChange: (DayOfWeek?) -> Unit
) {
    // A new card object is built on every composition. It stays consistent because all of its
    // state lives in the three bridges.
    val card = FastingDayCardItem(
        context,
        bridge(selectedDays, onSelectedDaysChange),
        bridge(daySettings, onDaySettingsChange),
        bridge(lastSelectedDay, onLastSelectedDayChange)
    )
    // Content is called with the card as its receiver, inside the caller's LazyItemScope.
    with(card) { Content() }
}

@Composable
internal fun LazyItemScope.FastingGoalDayItem(
    orderedDays: List<DayOfWeek>,
    index: Int,
    context: Context,
    daySettings: DaySettings,
    onEditingDayChange: (DayOfWeek?) -> Unit,
    onFastingTypeChange: (FastingType?) -> Unit,
    timePickerHour: Int,
    timePickerMinute: Int,
    onTimePickerHourChange: (Int) -> Unit,
    onTimePickerMinuteChange: (Int) -> Unit,
    onShowTimePickerDialogChange: (Boolean) -> Unit,
    onDaySettingsChange: (DaySettings) -> Unit
) {
    // The editing-day, fasting-type and dialog bridges are seeded with the constants null, null
    // and false. The helper always reads those values, and only its writes reach the callbacks.
    // The returned content is then invoked with this item scope and index.
    FastingGoalItemContent(
        orderedDays,
        context,
        bridge(daySettings, onDaySettingsChange),
        bridge(null, onEditingDayChange),
        bridge(null, onFastingTypeChange),
        bridge(timePickerHour, onTimePickerHourChange),
        bridge(timePickerMinute, onTimePickerMinuteChange),
        bridge(false, onShowTimePickerDialogChange)
    )(this, index)
}

@Composable
internal fun ColumnScope.FastingGoalTimePickerContent(
    timePickerHour: Int,
    timePickerMinute: Int,
    onTimePickerHourChange: (Int) -> Unit,
    onTimePickerMinuteChange: (Int) -> Unit,
    onShowTimePickerDialogChange: (Boolean) -> Unit,
    currentEditingDay: DayOfWeek?,
    selectedFastingType: FastingType?,
    sharedPreferences: SharedPreferences,
    daySettings: DaySettings,
    onDaySettingsChange: (DaySettings) -> Unit,
    onLastFastingHourChange: (Int) -> Unit,
    onLastFastingMinuteChange: (Int) -> Unit
) {
    // The dialog flag always reads true, and the last-fasting hour and minute always read 0.
    // Writes to the editing day and fasting type go to empty lambdas, so for this helper those two
    // are effectively read-only.
    TimePickerColumnContent(
        bridge(timePickerHour, onTimePickerHourChange),
        bridge(timePickerMinute, onTimePickerMinuteChange),
        bridge(true, onShowTimePickerDialogChange),
        bridge(currentEditingDay) {},
        bridge(selectedFastingType) {},
        sharedPreferences,
        bridge(daySettings, onDaySettingsChange),
        bridge(0, onLastFastingHourChange),
        bridge(0, onLastFastingMinuteChange)
    )(this)
}

@Composable
internal fun FastingTodayCheckScreenEmptyContent(onAddGoal: () -> Unit) {
    // This is the layout shown when no goal is scheduled for today. Its only action is the add
    // button, which calls onAddGoal.
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.fasting_rest_day_title), color = Color.Black, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(8.dp))
        Text(stringResource(R.string.fasting_no_schedule), color = Color.Gray, fontSize = 14.sp)
        Spacer(modifier = Modifier.height(16.dp))
        Button(onClick = onAddGoal, colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF9800))) {
            Text(stringResource(R.string.fasting_add_fasting), color = Color.White)
        }
    }
}

@Composable
internal fun FastingTodayCheckScreenWeightItem(todayWeight: String, context: Context, onWeightChange: (String) -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.9f))
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top) {
            Text(stringResource(R.string.fasting_today_weight), color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(12.dp))
            // Each keystroke passes through validateWeightInput before reaching the caller. The
            // field therefore shows only what validation returns, and the label appends the
            // current unit string.
            OutlinedTextField(
                value = todayWeight,
                onValueChange = { onWeightChange(WeightUnitManager.validateWeightInput(it, context)) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.fasting_weight_label) + " (" + WeightUnitManager.getWeightUnitString(context) + ")") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
            )
        }
    }
}

@Composable
internal fun LazyItemScope.FastingTodayCheckScreenGoalItems(
    goals: List<FastingGoal>,
    todayRecords: Map<String, Boolean>,
    onRecordsChange: (Map<String, Boolean>) -> Unit
) {
    // The records map goal-id strings to a done flag. TodayGoalsCard returns content that is
    // invoked with this LazyItemScope.
    TodayGoalsCard(goals, bridge(todayRecords, onRecordsChange))(this)
}

@Composable
internal fun LazyItemScope.FastingTodayCheckScreenNotesItem(notes: String, onNotesChange: (String) -> Unit) {
    // The notes string is bridged the same way, and MemoCard's content is invoked with this item
    // scope.
    MemoCard(bridge(notes, onNotesChange))(this)
}

/** Orange gradient page with a white title, a scrolling list of cards and fixed buttons below. */
@Composable
internal fun FastingPage(title: String, buttons: @Composable ColumnScope.() -> Unit, content: LazyListScope.() -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFFFF9800), Color(0xFFFFB74D))))
    ) {
        Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
            Text(
                text = title,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                color = Color.White,
                modifier = Modifier.padding(bottom = 16.dp)
            )
            // weight(1f) gives the list all the height left between the title and the buttons. The
            // buttons stay at the bottom while the cards scroll, and callers add cards with item
            // {}.
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                contentPadding = PaddingValues(bottom = 16.dp),
                content = content
            )
            // The buttons sit outside the scrolling list, so they are always visible, stacked 8dp
            // apart in the order the caller emits them.
            Column(verticalArrangement = Arrangement.spacedBy(8.dp), content = buttons)
        }
    }
}

@Composable
internal fun FastingCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.9f))
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), content = content)
    }
}

@Composable
internal fun FastingCardTitle(text: String) {
    Text(text = text, color = Color.Black, fontSize = 18.sp, fontWeight = FontWeight.Bold)
}

/** White main button, or the translucent secondary one. */
@Composable
internal fun FastingButton(text: String, primary: Boolean = true, onClick: () -> Unit) {
    // The height is fixed at 56dp and the width is full, so every screen's buttons line up. Only
    // the colours differ between the primary and secondary styles.
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(56.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (primary) Color.White else Color.White.copy(alpha = 0.2f),
            contentColor = if (primary) Color(0xFFFF9800) else Color.White
        )
    ) {
        Text(text = text, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Both parts are zero-padded to two digits: (8, 5) gives "08:05". Values of 100 or more are not
 * cut off.
 */
internal fun formatFastingTime(time: Pair<Int, Int>): String = String.format("%02d:%02d", time.first, time.second)

/** "HH:mm", preceded by the end day's short name when the fast ends on the next day. */
internal fun fastingEndText(goal: FastingGoal, context: Context): String {
    val end = formatFastingTime(goal.getEndTime())
    // Example: a Monday goal ending Tuesday at 04:00 gives Tuesday's short name followed by
    // "04:00". A goal ending the same day at 22:00 gives just "22:00".
    return if (goal.getEndDayOfWeek() != goal.dayOfWeek) "${goal.getEndDayOfWeek().getLocalizedShortName(context)} $end" else end
}

/** One plan row: day and type, start and end, and optionally the fasting duration. */
@Composable
internal fun FastingGoalScheduleRow(goal: FastingGoal, context: Context, showDuration: Boolean) {
    Column {
        Text(
            text = "${goal.dayOfWeek.getLocalizedName(context)} · ${goal.fastingType.getLocalizedName(context)}",
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = "${stringResource(R.string.fasting_schedule_start)} ${formatFastingTime(goal.startHour to goal.startMinute)}  ~  " +
                "${stringResource(R.string.fasting_schedule_end)} ${fastingEndText(goal, context)}",
            color = Color.Gray,
            fontSize = 14.sp
        )
        // The duration text comes from LocalizationHelper, given the fasting type's fastingHours.
        // The completion screen turns it off.
        if (showDuration) {
            Text(
                text = "${stringResource(R.string.fasting_duration)}: " +
                    LocalizationHelper.getFastingHoursString(context, goal.fastingType.fastingHours),
                color = Color.Gray,
                fontSize = 14.sp
            )
        }
    }
}

/** The week's plan under a title, day by day in week order; the summary also shows each duration. */
@Composable
internal fun FastingScheduleCard(title: String, sortedGoals: List<FastingGoal>, context: Context, showDuration: Boolean) {
    FastingCard {
        FastingCardTitle(title)
        // An empty list shows the no-schedule text instead of the day count and rows.
        if (sortedGoals.isEmpty()) {
            Text(stringResource(R.string.fasting_no_schedule), color = Color.Gray)
        } else {
            // The count is passed twice: once to choose the plural form and once as the format
            // argument. With 3 goals, the quantity-3 form is shown with 3 filled in.
            Text(
                pluralStringResource(R.plurals.fasting_weekly_days_plural, sortedGoals.size, sortedGoals.size),
                color = Color.Gray,
                fontSize = 14.sp
            )
            // Rows appear in the order given. Sorting by day is up to the caller, as the two
            // screens do with DayOfWeekOrdinalComparator.
            sortedGoals.forEach { FastingGoalScheduleRow(it, context, showDuration) }
        }
    }
}
