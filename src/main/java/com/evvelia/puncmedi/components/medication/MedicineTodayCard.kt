/*
 * Renders one medicine's dose schedule for the current day as a card: a header with photo, name,
 * dose count and progress, then one tappable slot per alarm time. MedicineTodayCard works out
 * today's weekday and picks the alarm times that run today. It narrows the given records to this
 * medicine and, for each time, decides completion by matching records either on the time encoded
 * in the record id or on scheduledTime formatted as HH:mm. Each slot is drawn by MedicineTimeSlot,
 * which receives the matched record and shows when the dose was taken and how many minutes early
 * or late. Taps are not stored here: they go out through onToggleIntake, and the card only changes
 * when the caller passes in new records.
 */
package com.evvelia.puncmedi.components.medication

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.evvelia.puncmedi.MedicineItem
import com.evvelia.puncmedi.MedicineRecord
import com.evvelia.puncmedi.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * 오늘의 약 스케줄 카드
 * 오늘 날짜의 알람에 따른 약물 복용 현황 표시
 */
@Composable
fun MedicineTodayCard(
    medicine: MedicineItem,
    todayRecords: List<MedicineRecord>,
    onToggleIntake: (String, Boolean) -> Unit = { _, _ -> }  // (시간, 섭취 완료 여부)
) {
    // 오늘 요일 계산 (1=월요일, 7=일요일)
    val todayIndex = remember {
        // Calendar.getInstance uses the device's default time zone. The surrounding remember has
        // no key, so the weekday is computed on first composition and kept for as long as this
        // card stays in composition.
        val today = Calendar.getInstance()
        // Remaps Calendar's Sunday-first constants so that Monday is 1 and Sunday is 7, the
        // numbering that schedule.daysOfWeek is checked against below.
        when (today.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> 1
            Calendar.TUESDAY -> 2
            Calendar.WEDNESDAY -> 3
            Calendar.THURSDAY -> 4
            Calendar.FRIDAY -> 5
            Calendar.SATURDAY -> 6
            Calendar.SUNDAY -> 7
            else -> 1
        }
    }

    // 오늘 실행되는 알람 시간만 필터링
    val todayMedicineTimes = remember(medicine) {
        // 개별 알람 스케줄이 있다면 해당 스케줄만 확인
        val alarmSchedules = medicine.alarmSchedules ?: emptyList()
        // Schedules take priority over alarmTimes. A schedule counts only if it is enabled and
        // lists today's index, so a medicine whose schedules are all disabled shows no times even
        // when alarmTimes is not empty.
        if (alarmSchedules.isNotEmpty()) {
            // The times are sorted as strings, so slots appear in text order. The alarmTimes
            // fallback is shown in its stored order.
            alarmSchedules.filter { schedule ->
                todayIndex in schedule.daysOfWeek && schedule.isEnabled
            }.map { it.time }.sorted()
        } else {
            // 개별 스케줄이 없다면 모든 알람 시간을 표시
            medicine.alarmTimes
        }
    }

    // 실제 해당 약물의 복용 기록만 필터링 (medicineId의 첫 "_" 앞부분이 medicine.id인 것들)
    val todayMedicineRecords = todayRecords.filter { record ->
        record.medicineId.substringBefore("_") == medicine.id
    }

    // The card is rebuilt from todayRecords on every recomposition; only the weekday and the time
    // list are remembered.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White.copy(alpha = 0.95f)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(
            modifier = Modifier.padding(20.dp)
        ) {
            // 헤더: 이미지 + 약 이름 + 진행률
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 작은 약 사진
                Card(
                    modifier = Modifier.size(60.dp),
                    shape = RoundedCornerShape(12.dp),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                ) {
                    // The photo is shown only when the path is non-empty and the file exists on
                    // disk at composition time; otherwise a grey placeholder with a heart icon
                    // fills the same 60 dp box.
                    if (medicine.imagePath.isNotEmpty() && File(medicine.imagePath).exists()) {
                        AsyncImage(
                            model = File(medicine.imagePath),
                            contentDescription = stringResource(R.string.medication_photo_description),
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color(0xFFF5F5F5)),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.Default.Favorite,
                                contentDescription = null,
                                modifier = Modifier.size(24.dp),
                                tint = Color.Gray
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.width(16.dp))

                // The weight makes the name column take the remaining width, which pushes the
                // progress counter to the right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = medicine.name,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.Black
                    )
                    // The plural form is chosen by todayMedicineTimes.size, and the same number is
                    // passed again as the format argument, so 1 and 3 times can use different
                    // wording.
                    val context = LocalContext.current
                    Text(
                        text = context.resources.getQuantityString(
                            R.plurals.medication_daily_count_plural,
                            todayMedicineTimes.size,
                            todayMedicineTimes.size
                        ),
                        fontSize = 14.sp,
                        color = Color.Gray,
                        modifier = Modifier.padding(top = 4.dp)
                    )
                }

                // 진행률 표시
                val completedCount = todayMedicineTimes.count { time ->
                    todayMedicineRecords.any { record ->
                        SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(record.scheduledTime)) == time
                    }
                }

                // completedCount, computed just above, only matches on scheduledTime formatted as
                // HH:mm. A slot ticked through the id-based rule therefore does not raise this
                // number. Example: times 09:00 and 21:00 with one record scheduled at 09:00 shows
                // "1/2" in orange. With no times at all, "0/0" is equal on both sides and shows
                // green.
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "$completedCount/${todayMedicineTimes.size}",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        color = if (completedCount == todayMedicineTimes.size) Color(0xFF4CAF50) else Color(0xFFFF9800)
                    )
                }
            }

            // The slots below are drawn in the same order as todayMedicineTimes, one per time
            // string.
            Spacer(modifier = Modifier.height(16.dp))

            // 시간별 상태 표시
            todayMedicineTimes.forEach { time ->
                val isCompleted = todayMedicineRecords.any { record ->
                    // medicineId에서 알람 시간 추출하여 비교 (정확한 매칭)
                    val recordTimeFromId = if (record.medicineId.contains("_")) {
                        /**
                         * The record id is split on "_". The alarm time is the second part of a
                         * two-part id and the second-to-last part otherwise, the medicine id the
                         * first part. For example, "m1_09:00_x" gives time "09:00" and id "m1". If the id itself contains
                         * "_", only its first piece lands in parts[0].
                         */
                        val parts = record.medicineId.split("_")
                        if (parts.size >= 2) {
                            // "<id>_<time>" (records of the check screen) or "<id>_<time>_<day>"
                            parts[if (parts.size == 2) 1 else parts.size - 2]  // scheduledTime 추출
                        } else ""
                    } else ""
                    
                    // scheduledTime도 검증용으로 사용
                    val recordTimeFromScheduled = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(record.scheduledTime))
                    
                    // medicineId와 medicineName을 모두 확인하고 더 유연하게 매칭
                    val recordMedicineId = if (record.medicineId.contains("_")) {
                        // Takes the part before the first "_" as the medicine id. "m1_09:00_3"
                        // gives "m1".
                        val parts = record.medicineId.split("_")
                        if (parts.size >= 2) parts[0] else "" // 첫 번째 부분이 medicineId
                    } else ""
                    
                    // Logs once per record for every slot on each recomposition, so a card with 3
                    // times and 4 records writes 12 lines.
                    Log.d("MedicineTodayCard", "체크 비교: medicineId=${medicine.id}, alarmTime=$time, recordId=${record.medicineId}, recordMedicineId=$recordMedicineId, recordTimeFromId=$recordTimeFromId, recordTimeFromScheduled=$recordTimeFromScheduled")
                    
                    // medicineId와 시간이 모두 일치하거나, medicineName이 일치하고 시간이 일치하면 매칭
                    (recordMedicineId == medicine.id && recordTimeFromId == time) ||
                    (record.medicineName == medicine.name && recordTimeFromScheduled == time) ||
                    (record.medicineId == medicine.id && recordTimeFromScheduled == time)
                }

                // The find below uses the same three conditions over the same list as isCompleted.
                // The record is therefore non-null exactly when isCompleted is true, and it is the
                // first matching record in todayRecords order.
                MedicineTimeSlot(
                    time = time,
                    isCompleted = isCompleted,
                    record = todayMedicineRecords.find { record ->
                        // 완료된 시간에 해당하는 기록을 더 유연하게 찾기
                        val recordTimeFromId = if (record.medicineId.contains("_")) {
                            /**
                             * Same extraction as in the completion check: for example "m1_09:00"
                             * gives "09:00", and "m1_09:00_3" also gives "09:00".
                             */
                            val parts = record.medicineId.split("_")
                            if (parts.size >= 2) {
                                parts[if (parts.size == 2) 1 else parts.size - 2]  // scheduledTime 추출
                            } else ""
                        } else ""
                        
                        // A record whose scheduledTime is 0 formats to the epoch instant in local
                        // time. For example, in a UTC+9 zone that is "09:00", so such a record can
                        // match a 09:00 slot through the name rule.
                        val recordTimeFromScheduled = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(record.scheduledTime))
                        val recordMedicineId = if (record.medicineId.contains("_")) {
                            val parts = record.medicineId.split("_")
                            // The three conditions are, in order: id prefix and id time; name and
                            // scheduled time; whole id and scheduled time. Example: for medicine
                            // "m1" at "09:00", the id "m1_09:00_3" passes the first. A record
                            // named like the medicine and scheduled at 09:00 passes the second
                            // whatever its id.
                            if (parts.size >= 2) parts[0] else ""
                        } else ""
                        
                        (recordMedicineId == medicine.id && recordTimeFromId == time) ||
                        (record.medicineName == medicine.name && recordTimeFromScheduled == time) ||
                        (record.medicineId == medicine.id && recordTimeFromScheduled == time)
                    },
                    onClick = {
                        onToggleIntake(time, !isCompleted)
                    }
                )

                // The check compares values, not positions, so any earlier slot with the same time
                // string as the last one also gets no spacer after it.
                if (time != todayMedicineTimes.last()) {
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
        }
    }
}

/**
 * 시간별 약물 복용 상태를 표시하는 슬롯
 */
@Composable
fun MedicineTimeSlot(
    time: String,
    isCompleted: Boolean,
    record: MedicineRecord? = null,
    onClick: () -> Unit = {}
) {
    // The pale green or pale orange background matches the icon tint and the status text colour
    // chosen further down.
    val backgroundColor = if (isCompleted) {
        Color(0xFFF1F8E9) // 연한 초록색 (완료)
    } else {
        Color(0xFFFFF3E0) // 연한 주황색 (미완료)
    }

    // The background is drawn before clickable and padding is applied after it, so the whole
    // rounded area including its 16 dp padding responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor, RoundedCornerShape(12.dp))
            .clickable { onClick() }
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Completed slots show a check circle; pending ones show a calendar icon.
            Icon(
                imageVector = if (isCompleted) Icons.Default.CheckCircle else Icons.Default.DateRange,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (isCompleted) Color(0xFF4CAF50) else Color(0xFFFF9800)
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column {
                Text(
                    text = time,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    color = Color.Black
                )

                // The detailed taken-time line needs a record. A completed slot without one falls
                // through to the generic completed label.
                if (isCompleted && record != null) {
                    val takenTime = record.takenTime
                    // takenTime is epoch milliseconds and is formatted in the device's time zone.
                    val takenTimeFormatted = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(takenTime))
                    
                    // 기록의 scheduledTime을 신뢰하되, 0이면 medicineId에서 파싱
                    val actualScheduledTime = if (record.scheduledTime == 0L && record.medicineId.contains("_")) {
                        // medicineId에서 시간 추출하여 계산
                        val parts = record.medicineId.split("_")
                        // The time is taken from the second-to-last "_" part. For "m1_09:00_3"
                        // that is "09:00", which is then placed on today's date.
                        if (parts.size >= 2) {
                            val timeString = parts[parts.size - 2] // "09:00" 추출
                            try {
                                val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                                val parsedTime = timeFormat.parse(timeString)
                                if (parsedTime != null) {
                                    // Only the hour and minute of the parsed value are kept. The
                                    // next Calendar takes today's date and sets those fields with
                                    // zero seconds, giving today's 09:00:00.000 in milliseconds.
                                    val calendar = Calendar.getInstance().apply { this.time = parsedTime }
                                    Calendar.getInstance().apply {
                                        set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY))
                                        set(Calendar.MINUTE, calendar.get(Calendar.MINUTE))
                                        set(Calendar.SECOND, 0)
                                        set(Calendar.MILLISECOND, 0)
                                    }.timeInMillis
                                } else record.scheduledTime
                            } catch (e: Exception) {
                                // Any parse failure is logged and the record's own scheduledTime,
                                // 0 on this path, is used unchanged.
                                Log.e("MedicineTodayCard", "시간 파싱 실패: $timeString", e)
                                record.scheduledTime
                            }
                        } else record.scheduledTime
                    } else record.scheduledTime
                    
                    // Long division truncates toward zero. Taken at 09:07:59 for 09:00 gives 7;
                    // taken 30 seconds early gives 0, which counts as on time.
                    val timeDiffMinutes = (takenTime - actualScheduledTime) / (60 * 1000)

                    // The log prints both the stored and the derived scheduled time, so the
                    // zero-fallback path can be told apart.
                    Log.d("MedicineTodayCard", "시간 차이 계산: takenTime=${takenTime}, scheduledTime=${record.scheduledTime}, actualScheduledTime=${actualScheduledTime}, diffMinutes=${timeDiffMinutes}")

                    val statusText = when {
                        // The on-time wording is used only for exactly 0. Any other value shows
                        // the minute count as a positive number with the late or early wording.
                        timeDiffMinutes == 0L -> stringResource(R.string.medication_status_on_time)
                        timeDiffMinutes > 0 -> stringResource(R.string.medication_status_late, timeDiffMinutes)
                        else -> stringResource(R.string.medication_status_early, -timeDiffMinutes)
                    }

                    // The text combines the taken clock time with the status, for example "09:07"
                    // followed by the late text for 7.
                    Text(
                        text = "$takenTimeFormatted ($statusText)",
                        fontSize = 12.sp,
                        color = when {
                            // Colour uses a wider window than the wording. Example: 3 minutes late
                            // shows the late text but in green; 6 late is deep orange; 6 early is
                            // blue.
                            timeDiffMinutes == 0L -> Color(0xFF4CAF50) // 정시: 초록색
                            abs(timeDiffMinutes) <= 5 -> Color(0xFF4CAF50) // 정시 (±5분): 초록색
                            timeDiffMinutes > 0 -> Color(0xFFFF5722) // 지연: 주황색
                            else -> Color(0xFF2196F3) // 일찍: 파란색
                        }
                    )
                } else {
                    // Without a record, only a plain completed or scheduled label is shown,
                    // coloured like the icon.
                    Text(
                        text = if (isCompleted) stringResource(R.string.medication_status_completed) else stringResource(R.string.medication_status_scheduled),
                        fontSize = 12.sp,
                        color = if (isCompleted) Color(0xFF4CAF50) else Color(0xFFFF9800)
                    )
                }
            }
        }

        // 완료 상태 아이콘
        Card(
            modifier = Modifier.size(28.dp),
            shape = RoundedCornerShape(6.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isCompleted) Color(0xFF4CAF50) else Color.White
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            // The check box is a 28 dp card that is green when completed and white otherwise, with
            // the icon centred inside it.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // A pending slot leaves the white box empty, and only the completed check carries
                // a content description.
                if (isCompleted) {
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = stringResource(R.string.medication_completed_description),
                        modifier = Modifier.size(18.dp),
                        tint = Color.White
                    )
                }
            }
        }
    }
}
