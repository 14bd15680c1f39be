/*
 * Runs the fasting feature's screens inside one navigation graph: a start screen, goal planning,
 * goal summary, alarm settings, completion and today's check. The goal list is Compose state held
 * here. It is loaded from FastingDataManager when the tab enters composition and passed down to
 * every screen. The planning and completion screens reload it from the manager before moving on,
 * so the next screen sees saved changes. Screens never touch the controller directly; they call
 * lambdas that push routes on the one shared controller.
 */
package com.evvelia.puncmedi.tabs

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.evvelia.puncmedi.FastingDataManager
import com.evvelia.puncmedi.FastingGoal
import com.evvelia.puncmedi.MainActivity
import com.evvelia.puncmedi.screens.fasting.FastingAlarmSettingScreen
import com.evvelia.puncmedi.screens.fasting.FastingCompletionScreen
import com.evvelia.puncmedi.screens.fasting.FastingGoalPlanningScreen
import com.evvelia.puncmedi.screens.fasting.FastingGoalSummaryScreen
import com.evvelia.puncmedi.screens.fasting.FastingInitialScreen
import com.evvelia.puncmedi.screens.fasting.FastingTodayCheckScreen

@Composable
fun FastingTab(
    initialRoute: String? = null,
    autoCheck: Boolean = false
) {
    val navController = rememberNavController()
    val context = LocalContext.current
    // remember keeps a single manager for as long as the tab stays composed, so every route reads
    // and writes through the same instance.
    val dataManager = remember { FastingDataManager(context) }
    
    // Starts empty, so the first frames show every screen with no goals until the load below
    // finishes.
    var fastingGoals by remember { mutableStateOf(listOf<FastingGoal>()) }
    
    // The Unit key runs the load once each time the tab enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        fastingGoals = dataManager.loadFastingGoals()
    }
    
    // A non-null initialRoute must equal one of the route strings declared below; null opens the
    // start screen.
    NavHost(
        navController = navController,
        startDestination = initialRoute ?: "fasting_initial"
    ) {
        composable("fasting_initial") {
            FastingInitialScreen(
                onNavigateToToday = {
                    navController.navigate("fasting_today_check")
                },
                onNavigateToPlanning = {
                    navController.navigate("fasting_goal_planning")
                }
            )
        }
        
        composable("fasting_goal_planning") {
            FastingGoalPlanningScreen(
                fastingGoals = fastingGoals.toMutableList(),
                fastingDataManager = dataManager,
                onNext = {
                    // 重新加载目标数据
                    fastingGoals = dataManager.loadFastingGoals()
                    navController.navigate("fasting_goal_summary")
                }
            )
        }
        
        composable("fasting_goal_summary") {
            FastingGoalSummaryScreen(
                fastingGoals = fastingGoals,
                dataManager = dataManager,
                onNavigateBack = {
                    navController.navigateUp()
                },
                onNavigateToGoalPlanning = {
                    navController.navigate("fasting_goal_planning")
                },
                onNavigateToAlarmSetting = {
                    navController.navigate("fasting_alarm_setting")
                }
            )
        }
        
        composable("fasting_alarm_setting") {
            FastingAlarmSettingScreen(
                fastingGoals = fastingGoals,
                dataManager = dataManager,
                onNavigateToCompletion = {
                    navController.navigate("fasting_completion")
                }
            )
        }
        
        composable("fasting_completion") {
            // Alarms are not remembered, so they are reread from the manager each time this
            // destination recomposes.
            val fastingAlarms = dataManager.loadFastingAlarms()
            // 是否有任何一个启用的闹钟
            val hasEnabledAlarm = fastingAlarms.any { it.isActive }
            
            // Going home calls navigate instead of popping, so each return stacks another
            // start-screen entry on top of the existing back stack.
            FastingCompletionScreen(
                fastingGoals = fastingGoals,
                hasEnabledAlarm = hasEnabledAlarm,
                onNavigateHome = {
                    navController.navigate("fasting_initial")
                },
                onNavigateToToday = {
                    // 在切换到今日达标检测之前，刷新一次目标数据
                    fastingGoals = dataManager.loadFastingGoals()
                    navController.navigate("fasting_today_check")
                }
            )
        }
        
        composable("fasting_today_check") {
            // autoCheck reaches only this screen. Other routes ignore it.
            FastingTodayCheckScreen(
                fastingGoals = fastingGoals,
                fastingDataManager = dataManager,
                onBackToMain = {
                    navController.navigate("fasting_initial")
                },
                onSkip = {
                    // 跳转到统计页面
                    val intent = Intent(context, MainActivity::class.java).apply {
                        // Skipping leaves this graph entirely: a new MainActivity intent carries
                        // the target screen and statistics type as string extras.
                        putExtra("screen", "statistics")
                        putExtra("statistics_type", "fasting")
                    }
                    context.startActivity(intent)
                },
                onAddGoal = {
                    navController.navigate("fasting_goal_planning")
                },
                autoCheck = autoCheck
            )
        }
    }
}
