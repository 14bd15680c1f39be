/*
 * Renders the goal checklist: a bold header, then one FastingGoalCheckRow per goal in list order,
 * each followed by an 8dp gap. Toggling a row writes a new map into records, and that state change
 * recomposes every row from the updated map.
 */
package com.evvelia.puncmedi.screens.fasting

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.FastingGoal
import com.evvelia.puncmedi.R

internal class TodayGoalsCardContent(
    private val goals: List<FastingGoal>,
    private val records: MutableState<Map<String, Boolean>>,
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope,
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = stringResource(R.string.fasting_today_goals),
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // A goal missing from records shows unchecked: with records {a=true} and goals a and
            // b, a is checked and b is not. Goals that share an id share one entry, so they show
            // and toggle together.
            goals.forEach { goal ->
                val checked = records.value.get(
                    goal.id,
                ) ?: false
                // Replaces this goal's entry in the records map when toggled
                val onCheckedChange: (Boolean) -> Unit = remember(goal) {
                    { isChecked: Boolean ->
                        records.value = records.value + (goal.id to isChecked)
                    }
                }
                // The callback reads records.value when it runs, so a toggle keeps the entries of
                // other goals made earlier.
                FastingGoalCheckRow(
                    goal,
                    checked,
                    onCheckedChange,
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}
