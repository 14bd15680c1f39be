/*
 * Builds the daily fasting check-in screen. It keeps only the active goals whose end weekday is
 * today and lets the user tick each one as completed, enter today's weight and write a memo.
 * Everything is saved through FastingDataManager. The screen state lives in four remembered
 * Compose values. The first LaunchedEffect fills them from stored records, the daily memo and the
 * current weight through loadExistingRecords. The second, when autoCheck is set, ticks goals that
 * have no stored record yet. Stored records are matched to goals only by their "HH:mm" start-time
 * string, which is the same format the save button writes, so both sides must keep that format in
 * step.
 */
package com.evvelia.puncmedi.screens.fasting

import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import com.evvelia.puncmedi.DayOfWeek
import com.evvelia.puncmedi.FastingDataManager
import com.evvelia.puncmedi.FastingGoal
import com.evvelia.puncmedi.FastingRecord
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.getLocalizedName
import com.evvelia.puncmedi.data.WeightUnitManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The back icon calls onBackToMain, the cancel button calls onSkip, and onAddGoal reaches only the
 * empty-state card. autoCheck drives the second LaunchedEffect. Saving calls none of these
 * callbacks, so the screen stays open after a successful save.
 */
@Composable
fun FastingTodayCheckScreen(
    fastingGoals: List<FastingGoal>,
    fastingDataManager: FastingDataManager,
    onBackToMain: () -> Unit,
    onSkip: () -> Unit = {},
    onAddGoal: () -> Unit = {},
    autoCheck: Boolean = false
) {
    val context = LocalContext.current
    // Holds the raw text in the display unit. It is parsed only when saving. Text that
    // toFloatOrNull rejects, such as "72,5", is stored as 0 in each record and as a null weight in
    // the daily memo.
    var todayWeight by remember { mutableStateOf("") }
    // Maps a goal id to its ticked state. The save button reads a missing key as false.
    var todayRecords by remember { mutableStateOf<Map<String, Boolean>>(emptyMap()) }
    var notes by remember { mutableStateOf("") }
    // Set after the first load so that later changes to fastingGoals only add new goals and never
    // overwrite the user's ticks, weight or notes.
    var hasInitiallyLoaded by remember { mutableStateOf(false) }
    
    // remember has no key, so this is computed once. It keeps the date of the first composition
    // even if the screen stays open past midnight, and it is the key for reading and writing
    // records and the memo.
    val today = remember {
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }
    
    val todayDisplayFormat = remember {
        val locale = Locale.getDefault()
        // Korean locales get a month/day pattern with Korean unit suffixes. Every other locale
        // gets an abbreviated month name, the day and the short weekday.
        val format = if (locale.language == "ko") "MM월 dd일 (E)" else "MMM dd (E)"
        SimpleDateFormat(format, locale).format(Date())
    }
    
    // 오늘 요일 계산
    val todayDayOfWeek = remember {
        // Calendar numbers weekdays starting from SUNDAY. Each constant is mapped explicitly onto
        // the app's DayOfWeek, with MONDAY as the fallback.
        val calendar = Calendar.getInstance()
        when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> DayOfWeek.SUNDAY
            Calendar.MONDAY -> DayOfWeek.MONDAY
            Calendar.TUESDAY -> DayOfWeek.TUESDAY
            Calendar.WEDNESDAY -> DayOfWeek.WEDNESDAY
            Calendar.THURSDAY -> DayOfWeek.THURSDAY
            Calendar.FRIDAY -> DayOfWeek.FRIDAY
            Calendar.SATURDAY -> DayOfWeek.SATURDAY
            else -> DayOfWeek.MONDAY
        }
    }
    
    // 오늘 활성화된 목표들만 필터링 (오늘이 종료일인 목표만)
    val activeTodayGoals = fastingGoals.filter { goal ->
        goal.getEndDayOfWeek() == todayDayOfWeek && goal.isActive
    }
    
    // 처음에는 기존 기록을 로드하고, 이후 fastingGoals가 변경되면 새 목표의 상태만 추가
    LaunchedEffect(fastingGoals) {
        // On the first run, loads everything from storage and sets todayRecords, todayWeight and
        // notes through the callbacks.
        if (!hasInitiallyLoaded) {
            loadExistingRecords(fastingDataManager, today, activeTodayGoals, context, 
                { todayRecords = it }, { todayWeight = it }, { notes = it })
            hasInitiallyLoaded = true
        } else {
            // 새로운 목표가 추가된 경우 해당 목표만 상태 업데이트
            val currentRecords = todayRecords.toMutableMap()
            
            // Only goals with no key in the map are looked up. For example, if goals A and B were
            // already loaded and C appears, only C is added, while A and B keep whatever the user
            // ticked.
            activeTodayGoals.forEach { goal ->
                if (!currentRecords.containsKey(goal.id)) {
                    // 기존 기록 확인하여 복원
                    val allRecords = fastingDataManager.getRecordsForDate(today)
                    // Builds the same zero-padded key that save writes, so startHour 8 and
                    // startMinute 5 give "08:05".
                    val goalStartTimeString = String.format("%02d:%02d", goal.startHour, goal.startMinute)
                    val matchingRecord = allRecords.find { record ->
                        record.fastingStartTime == goalStartTimeString
                    }
                    
                    // With no record at that start time, the new goal starts unticked.
                    currentRecords[goal.id] = matchingRecord?.isCompleted ?: false
                    Log.d("FastingTodayCheck", "새 목표 추가: goalId=${goal.id}, 복원상태=${currentRecords[goal.id]}")
                }
            }
            
            // A new map must be assigned for Compose to see the change; editing the old map in
            // place would not trigger recomposition.
            todayRecords = currentRecords
        }
    }
    
    // 자동 체크 기능
    LaunchedEffect(autoCheck, activeTodayGoals) {
        // Runs only when autoCheck is set and at least one goal ends today. It runs again whenever
        // either key changes.
        if (autoCheck && activeTodayGoals.isNotEmpty()) {
            Log.d("FastingTodayCheck", "자동 체크 시작: autoCheck=$autoCheck")
            
            // 기존 기록을 로드하여 이미 연결된 목표인지 확인
            loadExistingRecords(fastingDataManager, today, activeTodayGoals, context, 
                { todayRecords = it }, { todayWeight = it }, { notes = it })
            
            // Reads the same records loadExistingRecords just used. This decides which goals were
            // already saved today, whether completed or not.
            val existingRecords = fastingDataManager.getRecordsForDate(today)
            Log.d("FastingTodayCheck", "자동 체크 시 기존 기록: ${existingRecords.size}개")
            
            // loadExistingRecords wrote todayRecords through its callback just before this. A
            // snapshot-state write is visible at once to the following read, so this copy starts
            // from the loaded map.
            val newRecords = todayRecords.toMutableMap()
            var hasNewCheck = false
            
            activeTodayGoals.forEach { goal ->
                // 목표 시작 시간 생성
                val goalStartTimeString = String.format("%02d:%02d", goal.startHour, goal.startMinute)
                
                // 이미 해당 목표와 연결된 기록이 있는지 확인
                val hasExistingRecord = existingRecords.any { record ->
                    record.fastingStartTime == goalStartTimeString
                }
                
                // A stored record of any state blocks the auto tick. For example, with goals at
                // 08:00 and 20:00 and only an 08:00 record with isCompleted=false, 08:00 stays
                // false and only 20:00 becomes true.
                if (hasExistingRecord) {
                    Log.d("FastingTodayCheck", "기존 기록 있음, 자동 체크 건너뜀: id=${goal.id}, 시작시간=$goalStartTimeString")
                    return@forEach
                }
                
                Log.d("FastingTodayCheck", "목표 자동 체크: id=${goal.id}, 시작시간=$goalStartTimeString")
                newRecords[goal.id] = true
                hasNewCheck = true
            }
            
            // State is written only when at least one goal was newly ticked.
            if (hasNewCheck) {
                todayRecords = newRecords
                Log.d("FastingTodayCheck", "자동 체크 완료: records=$todayRecords")
            } else {
                Log.d("FastingTodayCheck", "모든 목표가 이미 기록되어 있어 자동 체크를 건너뜁니다")
            }
        }
    }
    
            // The orange vertical gradient fills the whole screen behind the content.
            Box(
            modifier = Modifier
                .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFFFF9800),
                        Color(0xFFFFB74D)
                    )
                )
            )
        ) {
        
        // The bottom padding is zero so the button row sits directly at the bottom, below the
        // weighted list.
        Column(
            modifier = Modifier
                .fillMaxSize()
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)
        ) {
            // 🎯 간단한 헤더 (뒤로가기 버튼 + 제목)
            Box(
                modifier = Modifier.fillMaxWidth()
            ) {
                // 뒤로가기 버튼
                IconButton(
                    onClick = onBackToMain,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .background(
                            Color.White.copy(alpha = 0.2f),
                            RoundedCornerShape(12.dp)
                        )
                ) {
                    // Tapping the back icon only calls onBackToMain; unsaved input is not written.
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = "뒤로가기",
                        tint = Color.White
                    )
                }
                
                Text(
                    text = stringResource(R.string.fasting_record_title),
                    modifier = Modifier.align(Alignment.Center),
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                )
            }
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // 오늘 날짜 표시
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color.White.copy(alpha = 0.9f)
                )
            ) {
                Row(
                        modifier = Modifier
                            .padding(20.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Default.DateRange,
                        contentDescription = null,
                        tint = Color(0xFFFF9800),
                            modifier = Modifier.size(24.dp)
                        )
                    Spacer(modifier = Modifier.width(12.dp))
                        
                        // Shows the remembered display date. Like today, it does not change while
                        // the screen stays composed.
                        Text(
                            text = todayDisplayFormat,
                            color = Color.Black,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
            }
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // 목표가 없을 때
            if (activeTodayGoals.isEmpty()) {
                // With no goal ending today, this card replaces the list and the save and cancel
                // buttons.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = Color.White.copy(alpha = 0.9f)
                    )
                ) {
                    // onAddGoal is passed through so the empty state can open goal creation.
                    FastingTodayCheckScreenEmptyContent(onAddGoal)
                                }
                    } else {
                // 단식 목표가 있는 경우
                androidx.compose.foundation.lazy.LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // 오늘의 체중
                    item {
                        // The weight field writes the raw text straight back to state; conversion
                        // happens only when saving.
                        FastingTodayCheckScreenWeightItem(
                            todayWeight = todayWeight,
                            context = context,
                            onWeightChange = { todayWeight = it }
                        )
                    }
                    
                    // 오늘의 단식목표 체크
                    item {
                        // Receives the whole map and hands back a replaced map, so todayRecords is
                        // always swapped rather than changed in place.
                        FastingTodayCheckScreenGoalItems(
                            goals = activeTodayGoals,
                            todayRecords = todayRecords,
                            onRecordsChange = { todayRecords = it }
                        )
                    }
                    
                    // 오늘의 메모
                    item {
                        FastingTodayCheckScreenNotesItem(
                            notes = notes,
                            onNotesChange = { notes = it }
                        )
                    }
                }
                
                // 저장 버튼
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 0.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The click handler runs on the main thread. The try block wraps every storage
                    // write, and nothing here undoes records already passed to addFastingRecord if
                    // a later step throws.
                    Button(
                        onClick = {
                            try {
                                Log.d("FastingTodayCheck", "=== 저장 버튼 클릭 ===")
                                Log.d("FastingTodayCheck", "저장할 목표 수: ${activeTodayGoals.size}")
                                Log.d("FastingTodayCheck", "현재 체크 상태: $todayRecords")
                                
                                // 각 목표에 대해 FastingRecord 저장
                                activeTodayGoals.forEach { goal ->
                                    val isCompleted = todayRecords[goal.id] ?: false
                                    // The achievement rate is binary: 1.0 when ticked, 0.0
                                    // otherwise.
                                    val completionRate = if (isCompleted) 1.0f else 0.0f
                                    
                                    // 목표 종료 시간
                                    val endTime = goal.getEndTime()
                                    
                                    Log.d("FastingTodayCheck", "목표 저장: goalId=${goal.id}, isCompleted=$isCompleted")
                                    
                                    // FastingRecord 생성
                                    val record = FastingRecord(
                                        date = today,
                                        goalId = goal.id,
                                        actualWeight = todayWeight.toFloatOrNull()?.let { 
                                            // Converts from the display unit to the storage unit.
                                            // For example, "72.5" parses to 72.5f and is then
                                            // converted. An unparseable string gives 0f.
                                            WeightUnitManager.convertWeightForStorage(it, context).toFloat()
                                        } ?: 0f,
                                        fastingStartTime = String.format("%02d:%02d", goal.startHour, goal.startMinute),
                                        fastingEndTime = String.format("%02d:%02d", endTime.first, endTime.second),
                                        isCompleted = isCompleted,
                                        achievementRate = completionRate,
                                        memo = notes
                                    )
                                    
                                    // FastingDataManager에 저장
                                    fastingDataManager.addFastingRecord(record)
                                    // Each goal gets its own record, and each record carries the
                                    // same weight and memo.
                                    Log.d("FastingTodayCheck", "기록 저장 완료: $record")
                                }
                                
                                // 체중 및 메모 저장
                                val weightValue = todayWeight.toFloatOrNull()?.let { 
                                    // The same conversion is repeated, but here an unparseable
                                    // entry stays null instead of becoming 0.
                                    WeightUnitManager.convertWeightForStorage(it, context).toFloat()
                                }
                                // The memo is saved even when the weight is null, so an empty memo
                                // still replaces today's memo text.
                                fastingDataManager.saveDailyMemo(today, notes, weightValue)
                                
                                // 현재 체중 업데이트
                                weightValue?.let {
                                    // The current weight changes only when the entry parsed, so a
                                    // blank field leaves the stored current weight as it was.
                                    fastingDataManager.updateCurrentWeight(it)
                                }
                                
                                // 성공 메시지
                                android.widget.Toast.makeText(
                                    context,
                                    context.getString(R.string.fasting_record_saved),
                                    android.widget.Toast.LENGTH_SHORT
                                ).show()
                                
                                Log.d("FastingTodayCheck", "단식 기록 저장 완료: 목표 ${activeTodayGoals.size}개")
                                
                            } catch (e: Exception) {
                                // Any exception from the writes above ends up here and shows the
                                // error toast instead of the success toast.
                                android.widget.Toast.makeText(
                                    context,
                                    context.getString(R.string.fasting_save_error),
                                    android.widget.Toast.LENGTH_SHORT
                                ).show()
                                
                                Log.e("FastingTodayCheck", "기록 저장 실패", e)
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(56.dp),
                        colors = ButtonDefaults.buttonColors(
                                containerColor = Color.White,
                            contentColor = Color(0xFFFF9800)
                        )
                    ) {
                        Text(
                            text = stringResource(R.string.fasting_save_record),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    
                    // Cancel only calls onSkip; nothing is saved.
                    Button(
                        onClick = { onSkip() },
                        modifier = Modifier
                            .weight(1f)
                            .height(56.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.White.copy(alpha = 0.2f),
                            contentColor = Color.White
                        )
                    ) {
                        Text(
                            text = stringResource(R.string.cancel),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}

/**
 * 기존 기록을 로드하는 헬퍼 함수
 */
private fun loadExistingRecords(
    fastingDataManager: FastingDataManager,
    today: String,
    activeTodayGoals: List<FastingGoal>,
    context: Context,
    onRecordsLoaded: (Map<String, Boolean>) -> Unit,
    onWeightLoaded: (String) -> Unit,
    onNotesLoaded: (String) -> Unit
) {
    // Returns results through three callbacks rather than a return value, so the caller's Compose
    // state is set directly. Records are delivered first, then the weight, then the notes.
    Log.d("FastingTodayCheck", "기존 기록 로드 시작")
    
    // 기존 기록 복원 - 오늘 날짜의 기록을 직접 가져오기
    val existingRecords = fastingDataManager.getRecordsForDate(today)
    Log.d("FastingTodayCheck", "로드된 기록: ${existingRecords.size}개")
    
    // Every active goal gets an entry, true or false. This is why the first effect's later runs
    // add only goals that appear afterwards.
    val loadedRecords = mutableMapOf<String, Boolean>()
    
    // 각 목표에 대해 매칭되는 기록이 있는지 확인
    activeTodayGoals.forEach { goal ->
        // 목표의 시작 시간과 기록의 시작 시간이 일치하는지 확인
        val goalStartTimeString = String.format("%02d:%02d", goal.startHour, goal.startMinute)
        // find returns the first record with the same start time. The record's goalId is not
        // compared, so two goals with the same start time resolve to the same record.
        val matchingRecord = existingRecords.find { record ->
            record.fastingStartTime == goalStartTimeString
        }
        
        if (matchingRecord != null) {
            loadedRecords[goal.id] = matchingRecord.isCompleted
            Log.d("FastingTodayCheck", "기록에서 복원: goalId=${goal.id}, 시작시간=$goalStartTimeString, 완료=${matchingRecord.isCompleted}")
        } else {
            loadedRecords[goal.id] = false
            Log.d("FastingTodayCheck", "매칭 기록 없음: goalId=${goal.id}, 시작시간=$goalStartTimeString")
        }
    }
    
    // Delivering a full new map replaces anything the caller had, including ticks made before this
    // call.
    onRecordsLoaded(loadedRecords)
    Log.d("FastingTodayCheck", "최종 recordsMap: $loadedRecords")
    
    // 기본 체중 복원
    val baseWeight = fastingDataManager.getCurrentWeight()
    // A current weight of zero or less counts as unset and leaves the weight field untouched.
    if (baseWeight > 0) {
        val displayWeight = WeightUnitManager.convertWeightForDisplay(baseWeight, context)
        // Formatted to one decimal with Locale.US, so 72.46 becomes "72.5" and always uses a dot
        // that toFloatOrNull can parse back at save.
        onWeightLoaded(String.format(Locale.US, "%.1f", displayWeight))
    }
    
    // 메모 복원
    val memo = fastingDataManager.getMemoForDate(today)
    // Without a stored memo, the notes become empty, replacing any text already typed.
    onNotesLoaded(memo?.memo ?: "")
    
    // Runs after the current-weight step, so a positive weight stored in today's memo wins over
    // the general current weight.
    memo?.weight?.let { w ->
        if (w > 0f) {
            onWeightLoaded(String.format(Locale.US, "%.1f", WeightUnitManager.convertWeightForDisplay(w, context)))
        }
    }
}

/**
 * 단식 목표 체크 행 컴포넌트
 */
@Composable
fun FastingGoalCheckRow(
    goal: FastingGoal,
    isCompleted: Boolean,
    onCompletedChange: (Boolean) -> Unit
) {
    // Used only to resolve localized type and weekday names.
    val context = LocalContext.current
    // The row turns light green when ticked and light grey otherwise, so its state is visible
    // without the checkbox.
    Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Color(if (isCompleted) 0xFFE8F5E8 else 0xFFF5F5F5),
                        RoundedCornerShape(8.dp)
                    )
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
        Column(
                    modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
                ) {
                    Text(
                text = goal.fastingType.getLocalizedName(context),
                        color = Color.Black,
                fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    
                    // 시작 요일과 시간, 종료 요일과 시간 함께 표시
                    val startDayAndTime = "${getLocalizedThreeLetterDayName(goal.dayOfWeek, context)} ${String.format("%02d:%02d", goal.startHour, goal.startMinute)}"
                    // getEndTime returns a pair of hour then minute, and it is padded the same way
                    // as the start time.
                    val endTime = goal.getEndTime()
                    val endDayAndTime = "${getLocalizedThreeLetterDayName(goal.getEndDayOfWeek(), context)} ${String.format("%02d:%02d", endTime.first, endTime.second)}"
                    // The result has the form "<start day> 08:05 ~ <end day> HH:MM". The day
                    // labels come from string resources.
                    val displayText = "$startDayAndTime ~ $endDayAndTime"
                    
                    Text(
                        text = displayText,
                        color = Color.Gray,
                        fontSize = 12.sp
                    )
                }
                
        // The checkbox keeps no state of its own; the parent owns isCompleted and must pass the
        // new value back in.
        Checkbox(
            checked = isCompleted,
            onCheckedChange = onCompletedChange,
            colors = CheckboxDefaults.colors(
                checkedColor = Color(0xFF4CAF50)
            )
        )
    }
}

/**
 * DayOfWeek를 로컬화된 3자리 요일 이름으로 변환하는 헬퍼 함수
 */
private fun getLocalizedThreeLetterDayName(dayOfWeek: DayOfWeek, context: Context): String {
    // Each of the seven DayOfWeek values maps to its own string resource, so the label follows the
    // app's locale.
    return when (dayOfWeek) {
        DayOfWeek.MONDAY -> context.getString(R.string.day_table_monday)
        DayOfWeek.TUESDAY -> context.getString(R.string.day_table_tuesday)
        DayOfWeek.WEDNESDAY -> context.getString(R.string.day_table_wednesday)
        DayOfWeek.THURSDAY -> context.getString(R.string.day_table_thursday)
        DayOfWeek.FRIDAY -> context.getString(R.string.day_table_friday)
        DayOfWeek.SATURDAY -> context.getString(R.string.day_table_saturday)
        DayOfWeek.SUNDAY -> context.getString(R.string.day_table_sunday)
    }
}
