package com.evvelia.puncmedi.services.alarm

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.evvelia.puncmedi.R

// 현재 떠 있는 오버레이 권한 대화상자
private var overlayDialog: AlertDialog? = null

/**
 * 앱에 필요한 권한 관리를 담당하는 클래스
 * 알림 권한, 오버레이 권한 등을 확인하고 요청하는 기능을 제공
 */
object PermissionManager {

    /**
     * 알림 권한을 확인하는 함수
     */
    fun checkNotificationPermission(context: Context): Boolean {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        } else {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
    }
    
    /**
     * 오버레이 권한
     */
    fun checkOverlayPermission(context: Context): Boolean {
        return Settings.canDrawOverlays(context)
    }
    
    /**
     * 알림 권한 설정 대화상자를 표시하는 함수
     */
    fun showNotificationPermissionDialog(activity: Activity, onGranted: () -> Unit = {}) {
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.permission_notification_title))
            .setMessage(activity.getString(R.string.permission_notification_message))
            .setPositiveButton(activity.getString(R.string.permission_settings)) { _, _ ->
                val intent = Intent().apply {
                    // EXTRA_APP_PACKAGE points the notification settings at this app's own page.
                    action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                }
                activity.startActivity(intent)
            }
            .setNegativeButton(activity.getString(R.string.permission_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }
    
    /**
     * 오버레이 권한 설정 대화상자를 표시하는 함수
     */
    fun showOverlayPermissionDialog(activity: Activity, onGranted: () -> Unit = {}) {
        // 이미 대화상자가 떠 있으면 중복 호출 방지
        if (overlayDialog?.isShowing == true && overlayDialog?.ownerActivity?.let { !it.isFinishing && !it.isDestroyed } == true) {
            // overlayDialog is shared file-wide, so this check stops a second dialog from stacking
            // on top, even from another activity. A dialog left by a finished or destroyed
            // activity (e.g. after a rotation) still reports showing, but is gone from the screen.
            Log.d("PermissionManager", "이미 대화상자가 떠 있으므로 재호출하지 않음")
            return
        }
        Log.d("PermissionManager", "showOverlayPermissionDialog 호출")
        // 권한 체크
        if (checkOverlayPermission(activity)) {
            // onGranted runs only here, when the permission already exists. Returning from the
            // settings screen does not call it.
            onGranted()
            return
        }
        // 다이얼로그 표시
        overlayDialog = AlertDialog.Builder(activity, R.style.RoundedDialogTheme)
            .setTitle(activity.getString(R.string.permission_overlay_title))
            .setMessage(activity.getString(R.string.permission_overlay_message))
            .setPositiveButton(activity.getString(R.string.permission_overlay_settings_button)) { dialog, _ ->
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.packageName)
                )
                activity.startActivity(intent)
                // Dropping the reference lets the activity be released; a later call shows the
                // dialog again.
                dialog.dismiss()
                overlayDialog = null
            }
            .setCancelable(false)
            .setIcon(R.drawable.ic_switch_on)
            .show()
            .also { it.setOwnerActivity(activity) }
    }

    /**
     * 오버레이 권한 다이얼로그를 즉시 닫는 함수 (권한이 생기면 호출)
     */
    fun dismissOverlayDialog() {
        Log.d("PermissionManager", "dismissOverlayDialog 호출")
        // This is safe to call when no dialog exists. Clearing the reference lets the old activity
        // be released.
        overlayDialog?.dismiss()
        overlayDialog = null
    }
    
    /**
     * 오버레이 권한 상태를 가져오는 함수 (캐싱하고 주기적으로만 확인)
     */
    fun getCachedOverlayPermissionStatus(context: Context): Boolean? {
        val prefs = context.getSharedPreferences("permission_status", Context.MODE_PRIVATE)
        val lastCheckTime = prefs.getLong("overlay_permission_checked_time", 0L)
        val currentTime = System.currentTimeMillis()
        val cacheValidDuration = 3600000L // 1시간(밀리초)
        
        // 캐시된 정보가 유효한지 확인
        return if (currentTime - lastCheckTime < cacheValidDuration) {
            // 캐시된 값 사용
            prefs.getBoolean("overlay_permission", false)
        } else {
            // 캐시가 만료됨
            null
        }
    }
    
    /**
     * 오버레이 권한 상태를 저장하는 함수
     */
    fun saveOverlayPermissionStatus(context: Context, hasPermission: Boolean) {
        val prefs = context.getSharedPreferences("permission_status", Context.MODE_PRIVATE)
        // Both keys are written in one edit, so the stored result and its check time stay
        // together. apply() writes in the background.
        prefs.edit()
            .putBoolean("overlay_permission", hasPermission)
            .putLong("overlay_permission_checked_time", System.currentTimeMillis())
            .apply()
    }
    
    /**
     * 모든 필수 권한이 허용되었는지 확인하는 함수
     */
    fun checkAllPermissions(context: Context): Boolean {
        // Both permissions are required, so missing either one gives false.
        return checkNotificationPermission(context) && checkOverlayPermission(context)
    }
    
    /**
     * 권한 설정이 필요한 경우 대화상자를 표시하는 함수
     */
    fun showPermissionDialogIfNeeded(activity: Activity, onAllGranted: () -> Unit = {}) {
        val notificationGranted = checkNotificationPermission(activity)
        val overlayGranted = checkOverlayPermission(activity)
        
        // The combined case must come first; otherwise the single-permission branches below would
        // catch it and only one permission would be asked for.
        when {
            !notificationGranted && !overlayGranted -> {
                // 두 권한이 모두 없는 경우
                showCombinedPermissionDialog(activity, onAllGranted)
            }
            !notificationGranted -> {
                // 알림 권한만 없는 경우
                showNotificationPermissionDialog(activity, onAllGranted)
            }
            !overlayGranted -> {
                // 오버레이 권한만 없는 경우
                showOverlayPermissionDialog(activity, onAllGranted)
            }
            else -> {
                // 모든 권한이 이미 있는 경우
                onAllGranted()
            }
        }
    }
    
    /**
     * 모든 필수 권한을 설정하도록 요청하는 대화상자
     */
    private fun showCombinedPermissionDialog(activity: Activity, onAllGranted: () -> Unit = {}) {
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.permission_combined_title))
            .setMessage(activity.getString(R.string.permission_combined_message))
            .setPositiveButton(activity.getString(R.string.permission_settings)) { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // One app-details page is opened for both permissions, since no single
                    // settings screen covers both.
                    data = Uri.fromParts("package", activity.packageName, null)
                }
                activity.startActivity(intent)
            }
            .setNegativeButton(activity.getString(R.string.permission_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }
}
