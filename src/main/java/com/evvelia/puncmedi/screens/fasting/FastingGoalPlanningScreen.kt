/*
 * Shows a form for current and target weight, fasting days, and each day's fasting type and start
 * time, then saves the result as FastingGoal entries. A one-time LaunchedEffect fills the local
 * state from FastingDataManager. The child item composables read that state and change it only
 * through the callbacks passed to them. A day item opens the time picker by setting the editing
 * day, the fasting type and the dialog flag. The save button rebuilds the caller's list, persists
 * it and the current weight, and then calls onNext.
 */
package com.evvelia.puncmedi.screens.fasting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.FastingDataManager
import com.evvelia.puncmedi.FastingGoal
import com.evvelia.puncmedi.FastingType
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.data.WeightUnitManager
import java.util.Locale

/**
 * The caller's fastingGoals list is changed in place: on save it is cleared and refilled, so the
 * caller sees the new goals as well as the persisted copy.
 */
@Composable
fun FastingGoalPlanningScreen(
    fastingGoals: MutableList<FastingGoal>,
    fastingDataManager: FastingDataManager,
    onNext: () -> Unit
) {
    val context = LocalContext.current
    
    // SharedPreferences 초기화
    val sharedPreferences = remember {
        // The same preferences object is passed to FastingGoalTimePickerContent, so the
        // last_fasting_hour and last_fasting_minute keys read below can be written from the
        // dialog.
        context.getSharedPreferences("time_picker_settings", android.content.Context.MODE_PRIVATE)
    }
    
    // 마지막 사용 시간 불러오기 (기본값 18:00)
    var lastFastingHour by remember { mutableStateOf(sharedPreferences.getInt("last_fasting_hour", 18)) }
    var lastFastingMinute by remember { mutableStateOf(sharedPreferences.getInt("last_fasting_minute", 0)) }
    
    // Both weights are kept as text in the user's display unit and are converted to the storage
    // unit only on save.
    var targetWeight by remember { mutableStateOf("") }
    var currentWeight by remember { mutableStateOf("") }
    var selectedDays by remember { mutableStateOf(setOf<DayOfWeek>()) }
    // Maps each day to (fasting type, (start hour, start minute)).
    var daySettings by remember { mutableStateOf(mapOf<DayOfWeek, Pair<FastingType, Pair<Int, Int>>>()) }
    var showTimePickerDialog by remember { mutableStateOf(false) }
    // The editing day and fasting type are set by a day item and checked together with
    // showTimePickerDialog before the dialog is drawn.
    var currentEditingDay by remember { mutableStateOf<DayOfWeek?>(null) }
    var selectedFastingType by remember { mutableStateOf<FastingType?>(null) }
    // This is seeded once from the last-used time, so later changes to lastFastingHour do not
    // reset a value the picker already holds.
    var timePickerHour by remember { mutableStateOf(lastFastingHour) }
    var timePickerMinute by remember { mutableStateOf(lastFastingMinute) }
    // The day picked most recently; it only affects the order in which the day cards are listed.
    var lastSelectedDay by remember { mutableStateOf<DayOfWeek?>(null) }
    
    // 데이터 로드
    LaunchedEffect(Unit) {
        try {
            val goals = fastingDataManager.loadFastingGoals()
            val savedCurrentWeight = fastingDataManager.getCurrentWeight()
            
            if (goals.isNotEmpty()) {
                // On save every goal gets the same targetWeight, so reading the first goal is
                // enough to restore it.
                val firstGoal = goals.first()
                // 저장된 목표 체중을 현재 단위로 변환하여 표시
                val displayTargetWeight = WeightUnitManager.convertWeightForDisplay(firstGoal.targetWeight, context)
                // Locale.US forces a dot as the decimal mark, so toFloatOrNull can parse the text
                // on save; for example, 70.46 is shown as "70.5".
                targetWeight = String.format(Locale.US, "%.1f", displayTargetWeight)
            }
            
            // A stored value of zero or less counts as "no weight", so the field stays empty.
            if (savedCurrentWeight > 0f) {
                // 저장된 현재 체중을 현재 단위로 변환하여 표시
                val displayCurrentWeight = WeightUnitManager.convertWeightForDisplay(savedCurrentWeight, context)
                currentWeight = String.format(Locale.US, "%.1f", displayCurrentWeight)
            }
            
            // The values are built in local collections and assigned once, so state changes twice
            // instead of once per goal.
            val newDaySettings = mutableMapOf<DayOfWeek, Pair<FastingType, Pair<Int, Int>>>()
            val newSelectedDays = mutableSetOf<DayOfWeek>()
            
            // 각 요일별 설정 구성
            goals.forEach { goal ->
                newSelectedDays.add(goal.dayOfWeek)
                // If two goals share a day, the later one overwrites the earlier one in the map.
                newDaySettings[goal.dayOfWeek] =
                    Pair(goal.fastingType, Pair(goal.startHour, goal.startMinute))
            }
            selectedDays = newSelectedDays
            daySettings = newDaySettings

        } catch (e: Exception) {
            // Fields assigned before the exception keep their values; the rest keep their empty
            // defaults.
            android.util.Log.e("FastingGoalPlanning", "목표 로드 중 오류", e)
        }
    }
    
    // 모든 설정이 완료되었는지 확인
    val isAllSettingsCompleted = remember(targetWeight, currentWeight, selectedDays, daySettings) {
        // For example, with Mon and Wed selected but only Mon in daySettings, the result is false
        // and the save button stays disabled.
        targetWeight.isNotBlank() && 
        currentWeight.isNotBlank() && 
        selectedDays.isNotEmpty() && 
        selectedDays.all { day -> daySettings.containsKey(day) }
    }
    
    // Children are drawn in order, so the button bar placed after the Column is drawn over the
    // bottom of the list.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFFFF9800), Color(0xFFFFB74D))))
    ) {
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)
        ) {
            Text(
                text = stringResource(R.string.fasting_goal_planning_title),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                color = Color.White,
                modifier = Modifier.padding(bottom = 16.dp)
            )

            // weight(1f) gives the list all the height left under the title. The 80dp bottom
            // padding lets the last card scroll clear of the 72dp button bar drawn on top of it.
            LazyColumn(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                contentPadding = androidx.compose.foundation.layout.PaddingValues(bottom = 80.dp)
            ) {
                // 체중 섹션
                item {
                    FastingGoalWeightItem(
                        currentWeight = currentWeight,
                        context = context,
                        onWeightChange = { currentWeight = it },
                        targetWeight = targetWeight,
                        onTargetWeightChange = { targetWeight = it }
                    )
                }
                
                // 요일 선택 섹션
                item {
                    FastingGoalDaySelectionItem(
                        context = context,
                        selectedDays = selectedDays,
                        daySettings = daySettings,
                        lastSelectedDay = lastSelectedDay,
                        onSelectedDaysChange = { selectedDays = it },
                        onDaySettingsChange = { daySettings = it },
                        onLastSelectedDayChange = { lastSelectedDay = it }
                    )
                }
                
                // 각 요일별 단식 설정 섹션
                val orderedSelectedDays = selectedDays.toList().sorted().let { days ->
                    // 우선 모두 요일 순서대로 목록 생성
                    val orderedDays = mutableListOf<DayOfWeek>()
                    // The days are sorted first, then the most recently selected day is moved to
                    // the front: a sorted list [A, B, C] with lastSelectedDay C becomes [C, A, B].
                    // If that day has since been deselected, the contains check fails and plain
                    // sorted order is used.
                    if (lastSelectedDay != null && days.contains(lastSelectedDay)) {
                        // 마지막 선택된 요일을 맨 앞에 추가
                        orderedDays.add(lastSelectedDay!!)
                        // 나머지 요일들을 순서대로 추가 (마지막 선택 요일 제외)
                        orderedDays.addAll(days.filter { it != lastSelectedDay })
                    } else {
                        orderedDays.addAll(days)
                    }
                    orderedDays
                }
                
                // Items are addressed by position; each item receives the whole ordered list plus
                // its index, not a single day.
                items(orderedSelectedDays.size) { index ->
                    FastingGoalDayItem(
                        orderedDays = orderedSelectedDays,
                        index = index,
                        context = context,
                        daySettings = daySettings,
                        onEditingDayChange = { currentEditingDay = it },
                        onFastingTypeChange = { selectedFastingType = it },
                        timePickerHour = timePickerHour,
                        timePickerMinute = timePickerMinute,
                        onTimePickerHourChange = { timePickerHour = it },
                        onTimePickerMinuteChange = { timePickerMinute = it },
                        onShowTimePickerDialogChange = { showTimePickerDialog = it },
                        onDaySettingsChange = { daySettings = it }
                    )
                }
            }
            
            Spacer(modifier = Modifier.height(16.dp))
        }
        
        // 버튼 영역 - 고정 위치
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .background(Color(0xFFFFB74D))
                .height(72.dp),
            contentAlignment = Alignment.Center
        ) {
            Button(
                onClick = {
                    try {
                        // The list is emptied before any goal is built, so an exception later in
                        // this block leaves it cleared or partly filled.
                        fastingGoals.clear()
                        // Text that does not parse, such as "7a", falls back to 0f instead of
                        // throwing, because the enable check only requires non-blank text.
                        val targetWeightStored = targetWeight.toFloatOrNull()?.let { 
                            WeightUnitManager.convertWeightForStorage(it, context).toFloat() 
                        } ?: 0f
                        val currentWeightStored = currentWeight.toFloatOrNull()?.let { 
                            WeightUnitManager.convertWeightForStorage(it, context).toFloat() 
                        } ?: 0f
                        
                        // Days with no entry in daySettings are skipped; the enable check normally
                        // prevents this case.
                        selectedDays.forEach { day ->
                            val dayConfig = daySettings[day]
                            if (dayConfig != null) {
                                val goal = FastingGoal(
                                    targetWeight = targetWeightStored,
                                    currentWeight = currentWeightStored,
                                    dayOfWeek = day,
                                    fastingType = dayConfig.first,
                                    startHour = dayConfig.second.first,
                                    startMinute = dayConfig.second.second
                                )
                                fastingGoals.add(goal)
                            }
                        }

                        // The goals are saved first and the current weight second. onNext runs
                        // only if both calls succeed; otherwise the error is logged and the screen
                        // stays open.
                        fastingDataManager.saveFastingGoals(fastingGoals)
                        fastingDataManager.updateCurrentWeight(currentWeightStored)
                        
                        onNext()
                    } catch (e: Exception) {
                        android.util.Log.e("FastingGoalPlanning", "목표 저장 중 오류", e)
                    }
                },
                enabled = isAllSettingsCompleted,
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isAllSettingsCompleted) Color.White else Color.Gray
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
            ) {
                // The label colour follows the same completion flag as the container, so the
                // disabled button reads as greyed out.
                Text(
                    stringResource(R.string.fasting_save_and_next),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (isAllSettingsCompleted) Color(0xFFFF9800) else Color.Gray.copy(alpha = 0.6f)
                )
            }
        }
    }

    // 시간 선택 다이얼로그
    if (showTimePickerDialog && currentEditingDay != null && selectedFastingType != null) {
        // Dismissing only clears the flag; currentEditingDay and selectedFastingType keep their
        // values until a day item sets them again.
        Dialog(onDismissRequest = { showTimePickerDialog = false }) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 20.dp),
                contentAlignment = Alignment.TopCenter
            ) {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 0.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {
                    // The picker gets setters for the day map and the last-used time, together
                    // with the preferences object. This lets the chosen time update the edited
                    // day's setting in daySettings and be stored for the next session.
                    FastingGoalTimePickerContent(
                        timePickerHour = timePickerHour,
                        timePickerMinute = timePickerMinute,
                        onTimePickerHourChange = { timePickerHour = it },
                        onTimePickerMinuteChange = { timePickerMinute = it },
                        onShowTimePickerDialogChange = { showTimePickerDialog = it },
                        currentEditingDay = currentEditingDay,
                        selectedFastingType = selectedFastingType,
                        sharedPreferences = sharedPreferences,
                        daySettings = daySettings,
                        onDaySettingsChange = { daySettings = it },
                        onLastFastingHourChange = { lastFastingHour = it },
                        onLastFastingMinuteChange = { lastFastingMinute = it }
                    )
                }
            }
        }
    }
}
