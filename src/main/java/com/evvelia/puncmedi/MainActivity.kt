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

class MainActivity : ComponentActivity() {
    
    override fun attachBaseContext(newBase: Context?) {
        // The language is applied before super so resources resolve in the app language; a null
        // base is passed through unchanged.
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
        val autoCheck = intent.getBooleanExtra("auto_check", false)
        // Without this extra, statistics open on medication.
        val statisticsType = intent.getStringExtra("statistics_type") ?: "medication"

        // The extras are read only here, so later intents take effect only through recreate in
        // onNewIntent.
        setContent {
            PuncmediTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    MainApp(initialScreen, autoCheck, statisticsType)
                }
            }
        }
    }
    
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
            // Rechecked when the delay fires, so granting the permission within the two seconds
            // suppresses the dialog.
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
        // setIntent must come before recreate so the rebuilt activity reads the new screen and
        // flag extras.
        setIntent(intent)
        // 새 Intent가 들어오면 Activity 재시작
        recreate()
    }
    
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
            // Writes only when no cached value exists or it differs from the current status,
            // avoiding a redundant write on every launch.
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
