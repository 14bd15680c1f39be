/*
 * Builds the medication tab's navigation graph: one list of medicine items, one set of newly added
 * IDs and one data manager are created here and handed to the screens, so a change made on one
 * route is visible on later ones. On first composition the list is filled from storage. The usual
 * path runs from the initial screen through photo capture, time setting, alarm acceptance and
 * completion to today's intake check. The check screen can reload the list from storage and return
 * to the start or to photo capture. A null or empty initialRoute starts at "medication_initial".
 */
package com.evvelia.puncmedi.tabs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.evvelia.puncmedi.MedicineDataManager
import com.evvelia.puncmedi.MedicineItem
import com.evvelia.puncmedi.screens.medication.AlarmAcceptScreen
import com.evvelia.puncmedi.screens.medication.CompletionScreen
import com.evvelia.puncmedi.screens.medication.MedicationInitialScreen
import com.evvelia.puncmedi.screens.medication.MedicineTodayCheckScreen
import com.evvelia.puncmedi.screens.medication.PhotoCaptureScreen
import com.evvelia.puncmedi.screens.medication.TimeSettingScreen

// 投薬タブ用の画面遷移を管理するNavHostコンポーネント
@Composable
fun MedicationTab(initialRoute: String?) {
    // 投薬フロー用のナビゲーションコントローラー
    val medicationNavController = rememberNavController()
    val context = LocalContext.current
    // remember keeps one manager across recompositions, so every route given it shares the same
    // instance.
    val dataManager = remember { MedicineDataManager(context) }
    
    // 薬アイテムのリスト（データ保存から復元）
    val medicineItems = remember { mutableStateListOf<MedicineItem>() }

    // 新しく追加された薬のIDを追跡するためのセット
    val newlyAddedMedicineIds = remember { mutableSetOf<String>() }
    
    // 初回表示時にデータを復元
    LaunchedEffect(Unit) {
        // This runs once while the tab stays composed and only appends; later reloads go through
        // syncFromStorage, which clears the list first so no item is duplicated.
        medicineItems.addAll(dataManager.loadMedicines())
    }

    // 投薬タブ内のナビゲーション構造を定義
    NavHost(
        navController = medicationNavController,
        startDestination = if (!initialRoute.isNullOrEmpty()) initialRoute else "medication_initial" // 開始画面を指定
    ) {
        // 基本投薬画面
        composable("medication_initial") {
            // This screen gets no list or manager; it only chooses between the full setup flow and
            // the intake check.
            MedicationInitialScreen(
                onNavigateToPhotoCapture = { medicationNavController.navigate("photo_capture") },
                onNavigateDirectlyToCheck = { medicationNavController.navigate("today_medicine_intake_check") }
            )
        }
        
        composable("photo_capture") {
            // This route receives the shared list, the ID set and the manager.
            PhotoCaptureScreen(
                medicineItems = medicineItems,
                newlyAddedMedicineIds = newlyAddedMedicineIds,
                dataManager = dataManager,
                onNext = { medicationNavController.navigate("time_setting") },
            )
        }
        
        composable("time_setting") {
            // This route receives the same three objects as photo capture.
            TimeSettingScreen(
                medicineItems = medicineItems,
                newlyAddedMedicineIds = newlyAddedMedicineIds,
                dataManager = dataManager,
                onNext = { medicationNavController.navigate("alarm_accept") },
            )
        }
        
        composable("alarm_accept") {
            // The user's choice is encoded into the route string, for example "completion/true".
            AlarmAcceptScreen(
                medicineItems = medicineItems,
                onNavigateToCompletion = { isAccepted ->
                    medicationNavController.navigate("completion/$isAccepted")
                },
            )
        }
        
        // The argument arrives as a string; toBoolean gives true only for "true" in any letter
        // case, and any other or missing value gives false.
        composable("completion/{isAlarmAccepted}") { backStackEntry ->
            val isAlarmAccepted = backStackEntry.arguments?.getString("isAlarmAccepted")?.toBoolean() ?: false
            CompletionScreen(
                medicineItems = medicineItems,
                isAlarmAccepted = isAlarmAccepted,
                onNavigateToTodayCheck = { medicationNavController.navigate("today_medicine_intake_check") },
            )
        }

        // Each navigate call here pushes a new back stack entry, so going back to
        // "medication_initial" stacks a new copy on top of the existing one.
        composable("today_medicine_intake_check") {
            // 本日飲んだ薬確認画面
            MedicineTodayCheckScreen(
                medicineItems = medicineItems,
                dataManager = dataManager,
                onNavigateToMain = { medicationNavController.navigate("medication_initial") },
                syncFromStorage = {
                    medicineItems.clear()
                    medicineItems.addAll(dataManager.loadMedicines())
                },
                onNavigateToPhotoCapture = { medicationNavController.navigate("photo_capture") },
            )
        }
    }

}
