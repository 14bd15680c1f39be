/*
 * Hosts the app's single activity and its tabbed Compose root. The activity localizes its base
 * context, starts Mobile Ads, and records and requests permissions. It then reads the screen,
 * auto_check and statistics_type extras once and hands them to MainApp; a later intent finishes
 * this instance and starts a new one, so those extras are read again. MainApp maps the screen name
 * to a starting tab and forwards it as that tab's first route only while the tab stays selected.
 * It shows an exit confirmation over everything when back is pressed on a tab's first screen, and
 * onResume keeps the overlay-permission dialog in step with the current permission state.
 */
package com.evvelia.puncmedi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.google.android.gms.ads.MobileAds
import com.evvelia.puncmedi.components.common.LocalizationHelper
import com.evvelia.puncmedi.services.alarm.PermissionManager
import com.evvelia.puncmedi.ui.theme.PuncmediTheme
import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.components.common.BannerAdView
import com.evvelia.puncmedi.components.common.MediumRectangleAdView
import com.evvelia.puncmedi.tabs.ExerciseTab
import com.evvelia.puncmedi.tabs.FastingTab
import com.evvelia.puncmedi.tabs.MedicationTab
import com.evvelia.puncmedi.tabs.SettingsTab
import com.evvelia.puncmedi.tabs.StatisticsTab

/**
 * Launch behavior is carried by intent extras: screen, auto_check and statistics_type feed the UI,
 * and from_exercise changes how back is handled.
 */
class MainActivity : ComponentActivity() {
    
    /**
     * Whatever context LocalizationHelper.setAppLanguage returns becomes the base context, so
     * resources read through this activity, including the getString calls in MainApp via
     * LocalContext, come from it; a null newBase is passed to super unchanged.
     */
    override fun attachBaseContext(newBase: Context?) {
        val context = newBase?.let { LocalizationHelper.setAppLanguage(it) } ?: newBase
        super.attachBaseContext(context)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d("MainActivity", "onCreate 호출")

        // Google Mobile Ads 초기화
        MobileAds.initialize(this) {}

        // 권한 요청 및 오버레이 권한 상태 저장
        checkAndRequestPermissions()

        // Intent에서 화면 정보, 자동 체크 플래그 및 통계 종류 받기
        val initialScreen = intent.getStringExtra("screen")
        // Missing extras fall back to defaults: no screen gives null, which MainApp turns into the
        // medication tab, and auto_check defaults to false.
        val autoCheck = intent.getBooleanExtra("auto_check", false)
        // statistics_type defaults to "medication" and goes to the statistics tab whatever screen
        // was requested.
        val statisticsType = intent.getStringExtra("statistics_type") ?: "medication"

        // The extras are read only here, so later intents take effect only through the new
        // instance that onNewIntent starts.
        setContent {
            PuncmediTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Arguments are positional, in MainApp's order: screen name, auto-check flag,
                    // then statistics screen.
                    MainApp(initialScreen, autoCheck, statisticsType)
                }
            }
        }
    }
    
    /**
     * Runs on every return to the foreground, including when the user comes back from the system
     * overlay settings, so a grant made there closes the pending dialog here.
     */
    override fun onResume() {
        super.onResume()

        Log.d("MainActivity", "onResume 호출")

        // 오버레이 권한 상태 확인
        if (PermissionManager.checkOverlayPermission(this)) {
            Log.d("MainActivity", "오버레이 권한 있음 → dismissOverlayDialog 호출")
            // 권한이 있는 경우 다이얼로그 닫기
            PermissionManager.dismissOverlayDialog()
        } else {
            // 권한이 없는 경우 2초 후 다이얼로그 표시
            Log.d("MainActivity", "오버레이 권한 없음 → 2초 후 showOverlayPermissionDialog 예정")
            // Permission is checked again when the delayed task runs because it may have been
            // granted during the two-second wait; only a permission that is still missing opens
            // the dialog.
            Handler(Looper.getMainLooper()).postDelayed({
                if (!PermissionManager.checkOverlayPermission(this)) {
                    Log.d("MainActivity", "2초 후 showOverlayPermissionDialog 호출")
                    PermissionManager.showOverlayPermissionDialog(this)
                }
            }, 2000)
        }
    }
    
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A fresh instance reads the new screen and flag extras; recreate would restore the open
        // tab's navigation state over them. finish comes first, so the start is not handed back
        // to this singleTop instance.
        finish()
        // 새 Intent가 들어오면 Activity 재시작
        startActivity(intent)
    }
    
    /**
     * from_exercise is read from the intent that started this instance. When it is set and this
     * method is reached, the activity finishes before super can pass the press to the back
     * dispatcher, so neither the exit dialog's BackHandler nor any tab's back handling runs.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Exercise에서 온 경우 뒤로가기 시 바로 종료
        if (intent.getBooleanExtra("from_exercise", false)) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 권한 요청 및 오버레이 권한 상태 저장
     */
    private fun checkAndRequestPermissions() {
        // 오버레이 권한 상태를 먼저 저장
        checkAndSaveOverlayPermissionStatus()

        // 다중 권한 확인 다이얼로그 표시
        PermissionManager.showPermissionDialogIfNeeded(this) {
            // 모든 권한이 허용된 후 실행할 콜백
            android.util.Log.d("MainActivity", "모든 권한이 허용되었습니다.")
        }
    }

    /**
     * 오버레이 권한 상태 확인 및 저장
     */
    private fun checkAndSaveOverlayPermissionStatus() {
        val currentPermissionStatus = PermissionManager.checkOverlayPermission(this)
        val cachedPermissionStatus = PermissionManager.getCachedOverlayPermissionStatus(this)

        // 캐시된 상태와 현재 상태가 다르거나 캐시된 상태가 없는 경우 저장
        if (cachedPermissionStatus == null || cachedPermissionStatus != currentPermissionStatus) {
            // Writes only when nothing is cached yet or the live value differs. For example, a
            // cached false with permission now granted stores true, while a cached true with
            // permission still granted writes nothing.
            PermissionManager.saveOverlayPermissionStatus(this, currentPermissionStatus)
            android.util.Log.d("MainActivity", "오버레이 권한 상태 저장: $currentPermissionStatus")
        }
    }

    /**
     * onResume에서 오버레이 권한 상태 확인
     * 개별 권한 다이얼로그 표시
     */
    private fun checkOverlayPermissionOnResume() {
        val currentPermissionStatus = PermissionManager.checkOverlayPermission(this)

        android.util.Log.d("MainActivity", "onResume - 오버레이 권한 상태: $currentPermissionStatus")

        // 오버레이 권한이 없는 경우 개별 다이얼로그 즉시 요청
        if (!currentPermissionStatus) {
            android.util.Log.d("MainActivity", "오버레이 권한이 없음 - 즉시 요청")
            PermissionManager.showOverlayPermissionDialog(this) {
                android.util.Log.d("MainActivity", "오버레이 권한이 허용됨")
            }
        }
    }
}

/**
 * Root screen. targetScreen picks the starting tab and the screen to open inside it. autoCheck is
 * passed only to the fasting tab, and statisticsScreen only to the statistics tab.
 */
@Composable
fun MainApp(
    targetScreen: String? = null, 
    autoCheck: Boolean = false, 
    statisticsScreen: String = "medication"
) {
    // Strings below are resolved through this context, so they follow the locale applied in
    // attachBaseContext.
    val context = LocalContext.current
    // Maps a launch screen name to the tab that owns it; null and unknown names open the
    // medication tab. For example, "exercise_goal_summary" selects EXERCISE, while a name not
    // listed, such as "settings", selects MEDICATION.
    val initTab = when (targetScreen) {
        "today_medicine_intake_check",
        "photo_guide",
        "photo_capture",
        "time_setting",
        "completion" -> MainTab.MEDICATION

        "exercise_today_check",
        "exercise_goal_planning",
        "exercise_goal_summary",
        "exercise_alarm_setting",
        "exercise_weekly_stats" -> MainTab.EXERCISE

        "fasting_initial",
        "fasting_today_check",
        "fasting_goal_planning",
        "fasting_goal_summary",
        "fasting_alarm_setting" -> MainTab.FASTING

        "statistics" -> MainTab.STATISTICS
        else -> MainTab.MEDICATION
    }
    // remember keeps the tab across recompositions, so a later change to targetScreen would not
    // move it; new launch data arrives only through a new activity instance.
    var selectedTab by remember { mutableStateOf(initTab) }
    var showExitDialog by remember { mutableStateOf(false) }
    // Holds the deep-link screen while the launch tab stays selected; nothing in this composable
    // sets it from inside a tab, so it only changes when the effect below clears it.
    var currentTargetScreen by remember { mutableStateOf<String?>(targetScreen) }

    // 네비게이션바 탭이 바뀌면 currentTargetScreen을 null로 초기화
    LaunchedEffect(selectedTab) {
        // Also runs on first composition, where selectedTab equals initTab and the target is kept.
        // Once another tab is picked, the target is cleared for good. Returning to the launch tab
        // then passes a null route, so that tab opens at its default screen instead of the deep
        // link.
        if (selectedTab != initTab) {
            currentTargetScreen = null
        }
    }

    // 현재 화면이 초기 화면인지 확인
    val isOnInitialScreen = remember(selectedTab, currentTargetScreen) {
        // Back raises the exit dialog only on a tab's first screen, meaning no target or the tab's
        // own *_initial name. A launch with "photo_capture" gives false, so back is left to other
        // handlers until another tab is picked and the target clears; a launch with
        // "fasting_initial" gives true at once.
        when (selectedTab) {
            MainTab.MEDICATION -> currentTargetScreen == null || currentTargetScreen == "medication_initial"
            MainTab.EXERCISE -> currentTargetScreen == null || currentTargetScreen == "exercise_initial"
            MainTab.FASTING -> currentTargetScreen == null || currentTargetScreen == "fasting_initial"
            MainTab.STATISTICS -> currentTargetScreen == null || currentTargetScreen == "statistics_initial"
            MainTab.SETTINGS -> currentTargetScreen == null || currentTargetScreen == "settings_initial"
        }
    }

    // 초기 화면일 때만 백핸들러 동작
    BackHandler(enabled = isOnInitialScreen) {
        // Only raises the flag; the dialog itself is drawn at the end of the outer Box, and the
        // activity finishes only from its exit button.
        Log.d("MainActivity", "BackHandler 호출됨 - showExitDialog를 true로 설정")
        showExitDialog = true
        Log.d("MainActivity", "showExitDialog 설정 후 값: $showExitDialog")
    }

    // 디버깅을 위한 Log 출력
    LaunchedEffect(selectedTab, currentTargetScreen, isOnInitialScreen) {
        Log.d("MainActivity", "selectedTab: $selectedTab, currentTargetScreen: $currentTargetScreen, isOnInitialScreen: $isOnInitialScreen")
    }

    // The outer Box lets the exit overlay, composed last, sit above the whole column, including
    // the navigation bar and banner.
    Box(modifier = Modifier.fillMaxSize()) {
        // Children run top to bottom: content, navigation bar, banner, then the inset spacer; the
        // content Box's weight(1f) gives it whatever height the other three leave.
        Column(
            modifier = Modifier
                .fillMaxSize(),
        ) {
            // ---------------- 컨텐츠 영역 ----------------
            Box(
                modifier = Modifier
                    .weight(1f)
                    .background(
                        Brush.verticalGradient(
                            colors = when (selectedTab) {
                                // Each tab gets its own top-to-bottom gradient behind its content;
                                // this when is used as a value, so it must cover every MainTab and
                                // a new tab needs a colour pair here.
                                MainTab.MEDICATION -> listOf(
                                    Color(0xFF6B73FF),
                                    Color(0xFF9FA8DA)
                                )

                                MainTab.EXERCISE -> listOf(
                                    Color(0xFF4CAF50),
                                    Color(0xFF81C784)
                                )

                                MainTab.FASTING -> listOf(
                                    Color(0xFFFF9800),
                                    Color(0xFFFFB74D)
                                )

                                MainTab.STATISTICS -> listOf(
                                    Color(0xFF2196F3),
                                    Color(0xFF64B5F6)
                                )

                                MainTab.SETTINGS -> listOf(
                                    Color(0xFF9C27B0),
                                    Color(0xFFBA68C8)
                                )
                            }
                        )
                    )
                    .padding(
                        top = 30.dp
                    )
            ) {
                // A tab receives a starting route only when it is the launch tab and the target is
                // one of its own screen names; otherwise it gets null.
                when (selectedTab) {
                    // For example, a launch with "time_setting" passes that route while MEDICATION
                    // is still the launch tab, and passes null once the target has been cleared.
                    MainTab.MEDICATION -> MedicationTab(
                        initialRoute = if (
                            selectedTab == initTab && listOf(
                                "today_medicine_intake_check",
                                "photo_guide",
                                "photo_capture",
                                "time_setting",
                                "completion"
                            ).contains(currentTargetScreen)
                        ) currentTargetScreen else null
                    )

                    // Same gating as the medication tab, checked against the exercise screen
                    // names.
                    MainTab.EXERCISE -> ExerciseTab(
                        initialExerciseRoute = if (
                            selectedTab == initTab && listOf(
                                "exercise_today_check",
                                "exercise_goal_planning",
                                "exercise_goal_summary",
                                "exercise_alarm_setting",
                                "exercise_weekly_stats",
                                "exercise_set_completion"
                            ).contains(currentTargetScreen)
                        ) currentTargetScreen else null
                    )

                    // autoCheck is passed without the route's gating, so it still reaches
                    // FastingTab when that tab is opened later from the navigation bar.
                    MainTab.FASTING -> FastingTab(
                        initialRoute = if (
                            selectedTab == initTab && listOf(
                                "fasting_initial",
                                "fasting_today_check",
                                "fasting_goal_planning",
                                "fasting_goal_summary",
                                "fasting_alarm_setting"
                            ).contains(currentTargetScreen)
                        ) currentTargetScreen else null,
                        autoCheck = autoCheck
                    )

                    // The first argument is always null and the second is the statistics_type
                    // extra, so currentTargetScreen never affects this tab.
                    MainTab.STATISTICS -> StatisticsTab(
                        null,
                        statisticsScreen
                    )

                    // Settings always starts with no navigation target.
                    MainTab.SETTINGS -> SettingsTab(
                        shouldNavigateToScreen = null
                    )
                }
            }

            // ---------------- 하단 네비게이션 ----------------
            NavigationBar(
                windowInsets = WindowInsets(10, 0, 10, 0),
            ) {
                // Items follow MainTab declaration order, and tapping one only sets selectedTab,
                // which triggers the clearing effect above. The bar's WindowInsets values are
                // pixels, 10 at left and right and none at the bottom, so the spacer after the
                // banner supplies the navigation-bar inset.
                MainTab.values().forEach { tab ->
                    val selected = selectedTab == tab
                    // Titles are read through the localized context on each recomposition and
                    // double as the icon's content description.
                    val title = context.getString(tab.titleResId)
                    NavigationBarItem(
                        selected = selected,
                        onClick = {
                            selectedTab = tab
                        },
                        icon = {
                            Icon(imageVector = tab.icon, contentDescription = title)
                        },
                        label = {
                            Text(
                                text = title,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                fontSize = 11.sp
                            )
                        }
                    )
                }
            }

            // --- 하단 배너 광고 
            BannerAdView()
            
            // Navigation Bar를 위한 Spacer 추가
            Spacer(
                modifier = Modifier.windowInsetsPadding(WindowInsets.navigationBars)
            )
        }

        if (showExitDialog) {
            Log.d("MainActivity", "최상위 레이어 대화상자 렌더링")
            // The dimmed full-screen backdrop closes the dialog on any tap outside the card, just
            // like the cancel button, without finishing the activity.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.7f))
                    .clickable { // 바깥쪽 클릭 시 닫힘
                        Log.d("MainActivity", "배경 클릭 - 대화상자 닫기")
                        showExitDialog = false
                    },
                contentAlignment = Alignment.Center
            ) {
                Card(
                    modifier = Modifier
                        .fillMaxWidth(0.95f)
                        .clickable(enabled = false, onClick = {}),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surface
                    ),
                    elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
                ) {
                    Column(
                        modifier = Modifier.padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = context.getString(R.string.main_exit_dialog_title),
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.headlineSmall
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        // The message column and the 250dp ad share this 280dp Box; the ad is
                        // composed second, so it is drawn over the text.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(280.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Column(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = context.getString(R.string.main_exit_dialog_message),
                                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                                    fontSize = 18.sp,
                                    textAlign = TextAlign.Center
                                )
                                Spacer(modifier = Modifier.height(24.dp))
                                Text(
                                    text = context.getString(R.string.main_exit_dialog_question),
                                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                                    fontSize = 18.sp,
                                    textAlign = TextAlign.Center
                                )
                            }
                            MediumRectangleAdView(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(250.dp)
                            )
                        }
                        Spacer(modifier = Modifier.height(24.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.Top
                        ) {
                            TextButton(
                                onClick = {
                                    Log.d("MainActivity", "취소 버튼 클릭")
                                    showExitDialog = false
                                }
                            ) {
                                Text(context.getString(R.string.main_exit_dialog_cancel))
                            }
                            // The flag is cleared first; finish then runs only if the context is
                            // an Activity, since as? turns the call into a no-op otherwise.
                            TextButton(
                                onClick = {
                                    Log.d("MainActivity", "종료 버튼 클릭")
                                    showExitDialog = false
                                    (context as? Activity)?.finish()
                                }
                            ) {
                                Text(context.getString(R.string.main_exit_dialog_exit))
                            }
                        }
                    }
                }
            }
        }
    }
}
