/*
 * Shows the fasting alarm screen for the goal and alarm type passed in the launching intent.
 * onCreate sets the lock-screen and wake flags before the content is shown, then posts a second
 * step that hides the system bars, maximises brightness and may switch the window to an overlay
 * type. Back presses are swallowed, so the only way out is the confirm callback. That callback
 * stops AlarmService, cancels the notification, records a completed fast for END alarms, opens
 * MainActivity on a screen chosen by the alarm type and finishes.
 */
package com.evvelia.puncmedi

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.core.app.NotificationManagerCompat
import com.evvelia.puncmedi.components.common.LocalizationHelper
import com.evvelia.puncmedi.ui.theme.PuncmediTheme
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FastingAlarmActivity : ComponentActivity() {

    // 언어 설정 적용
    override fun attachBaseContext(newBase: Context?) {
        // A null base context is passed through unchanged; otherwise the context returned by
        // LocalizationHelper replaces it.
        val context = newBase?.let {
            LocalizationHelper.setAppLanguage(it)
        }
        super.attachBaseContext(context ?: newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 🚨 핵심: Intent에서 데이터 추출
        val goalId = intent.getStringExtra("goal_id") ?: ""
        // A missing type falls back to "START". Only the exact value "END" creates a record, and
        // any value other than "START" routes to the today-check screen.
        val alarmType = intent.getStringExtra("alarm_type") ?: "START"
        val isFullScreenAlarm = intent.getBooleanExtra("is_full_screen_alarm", false)
        val fromNotification = intent.getBooleanExtra("from_notification", false)
        val hasOverlayPermission = intent.getBooleanExtra("has_overlay_permission", false)

        // 🔥 전체화면 알람 특별 처리
        if (isFullScreenAlarm) {
            // Show-when-locked and turn-screen-on are applied synchronously in onCreate, before
            // the window is first displayed, so a locked device wakes straight onto this screen.
            setupFullScreenAlarm()
        }

        // 전체화면 알람 지연 설정 (화면 표시 후)
        window.decorView.post {
            if (isFullScreenAlarm) {
                // Runs inside decorView.post, after the view is attached, because the insets
                // controller and window attributes are only reliably available once the window
                // exists.
                setupFullScreenAlarmDelayed()

                // 🔥 홈스크린 전체화면 처리 (권한이 있고 알림에서 온 경우가 아닐 때)
                if (hasOverlayPermission && !fromNotification) {
                    // Depends on extras set by the sender. setupOverlayFullScreen still rechecks
                    // the permission itself, so a wrong extra cannot apply the overlay type
                    // without it.
                    setupOverlayFullScreen()
                }
            }
        }

        // 🚫 백버튼 비활성화 - 알람 액션이 필요함
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // The callback is enabled and consumes the event, so the activity never finishes from
            // Back; onConfirm is the only exit.
            override fun handleOnBackPressed() {
                // 백버튼을 눌러도 아무 동작하지 않음 - 반드시 확인 버튼을 통해서만 종료
                return
            }
        })

        setContent {
            PuncmediTheme {
                // The confirm order is: stop the service with the "fasting_"-prefixed key in the
                // medicine_id extra, cancel the notification with the id from getNotificationId,
                // record an END result, then navigate and finish.
                FastingAlarmScreen(
                    isFullScreenAlarm = isFullScreenAlarm,
                    alarmType = alarmType,
                    goalId = goalId,
                    onConfirm = {
                        // 알람 정지
                        val context = this@FastingAlarmActivity

                        // AlarmService 중지
                        val stopIntent = Intent(context, AlarmService::class.java)
                        stopIntent.action = "STOP_ALARM"
                        stopIntent.putExtra("medicine_id", "fasting_$goalId")
                        context.startService(stopIntent)

                        // 알림 취소
                        NotificationManagerCompat.from(context).cancel(getNotificationId(goalId, alarmType))

                        // 🔥 종료 알람일 때 달성 기록 자동 생성
                        if (alarmType == "END") {
                            // The record date is the device's local date at the moment of
                            // confirming, for example "2024-03-05", not the date the fast began.
                            val dataManager = FastingDataManager(context)
                            val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

                            // 연결된 단식 목표 찾기
                            val goals = dataManager.loadFastingGoals()
                            // If goalId is empty or no stored goal matches, nothing is recorded,
                            // but navigation still happens.
                            val fastingGoal = goals.find { it.id == goalId }

                            if (fastingGoal != null) {
                                // 시작/종료 시간 문자열 생성
                                val startTimeStr = String.format("%02d:%02d", fastingGoal.startHour, fastingGoal.startMinute)
                                val endTimeStr = String.format("%02d:%02d", fastingGoal.getEndTime().first, fastingGoal.getEndTime().second)

                                // An automatic confirmation always counts as fully achieved:
                                // completed, rate 1.0, weight 0 and an empty memo.
                                val record = FastingRecord(
                                    date = currentDate,
                                    goalId = goalId,
                                    actualWeight = 0f, // 자동 체크는 기본값 0
                                    fastingStartTime = startTimeStr,
                                    fastingEndTime = endTimeStr,
                                    isCompleted = true,
                                    achievementRate = 1.0f,
                                    memo = ""
                                )
                                // Each confirm of an END alarm adds one record through
                                // FastingDataManager.
                                dataManager.addFastingRecord(record)
                            }
                        }

                        // MainActivity로 이동
                        val targetScreen = if (alarmType == "START") "fasting_initial" else "fasting_today_check"

                        val intent = Intent(context, MainActivity::class.java)
                        intent.putExtra("screen", targetScreen)
                        if (alarmType == "END") {
                            // Only END alarms add auto_check, which MainActivity can read
                            // alongside the "fasting_today_check" screen.
                            intent.putExtra("auto_check", true)
                        }
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)

                        finish()
                    }
                )
            }
        }
    }

    // 🔥 전체화면 알람 특별 설정
    private fun setupFullScreenAlarm() {
        when {
            // API 27 and later use the activity methods; older versions get the equivalent window
            // flags.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 -> {
                // Android 8.1+
                setShowWhenLocked(true)
                setTurnScreenOn(true)
            }
            else -> {
                // Android 8.1 미만 (호환성 지원)
                window.addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                )
            }
        }

        // 키가드 해제 - Android 8.0+ 지원
        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // With a null callback, the result of the dismiss request is not observed. On a secure
            // lock screen, the user still has to unlock.
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }

        // 화면 켜짐 유지 및 전체 영역 레이아웃
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
            WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
        )
    }

    // 전체화면 알람 지연 설정 - Android 11+ 호환
    private fun setupFullScreenAlarmDelayed() {
        // Any failure is only logged, so the alarm screen still shows without immersive mode or
        // full brightness.
        try {
            // 강제 포커스 요청
            window.decorView.requestFocus()

            // 전체화면 플래그 강화 - Android 11+ 지원
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11+ (API 30+)
                val controller = window.insetsController
                // If the controller is null, the bars are simply left visible.
                if (controller != null) {
                    controller.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                    // With this behaviour, a swipe reveals the hidden bars only temporarily.
                    controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                // Android 10 이하 (호환성 지원)
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                )
            }

            // 화면 밝기 최대
            val layoutParams = window.attributes
            // Reassigning window.attributes is what applies the change. The override affects only
            // this window's brightness.
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
            window.attributes = layoutParams

        } catch (e: Exception) {
            Log.e("FastingAlarm", "전체화면 설정 실패: ${e.message}")
        }
    }

    // 🔥 홈스크린 전체화면 처리 (오버레이 전체화면)
    private fun setupOverlayFullScreen() {
        try {
            // Without overlay permission the method does nothing.
            if (Settings.canDrawOverlays(this)) {
                // 시스템 오버레이 타입으로 설정 시도
                val layoutParams = window.attributes

                // 시스템 오버레이 타입 사용 (홈스크린 위에 표시 가능)
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY

                window.attributes = layoutParams

                // 강제 포커스
                window.decorView.requestFocus()

                // 추가 플래그 설정
                window.addFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                )
            }
        } catch (e: Exception) {
            // A failure here is logged and the activity keeps its normal window type.
            Log.e("FastingAlarm", "오버레이 전체화면 설정 실패: ${e.message}")
        }
    }

    // 알림 ID 생성
    private fun getNotificationId(goalId: String, alarmType: String): Int {
        // The remainder lies in -9999..9999, so abs cannot overflow and the id falls in
        // 30000..39999. For example, a hash of -123456 gives remainder -3456, then 3456, then
        // 33456. The same goal and type always yield the same id.
        return Math.abs((goalId + alarmType).hashCode() % 10000) + 30000
    }
}
