/*
 * Hosts the exercise section's own navigation graph, leading the user from the intro screen
 * through goal planning, goal summary and alarm setting to a completion screen, and from there to
 * the today-check dashboard. One remembered ExerciseDataManager and one observable goal list are
 * created here and handed to the screens that need them. The goal list is filled once when the tab
 * first composes and refilled by loadLatestGoals before moving to routes that show goals, so those
 * screens read freshly stored data. Statistics are opened by starting MainActivity with extras
 * rather than through a route in this graph.
 */
package com.evvelia.puncmedi.tabs

import android.content.Intent
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.evvelia.puncmedi.ExerciseDataManager
import com.evvelia.puncmedi.ExerciseGoal
import com.evvelia.puncmedi.MainActivity
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.screens.exercise.ExerciseCompletionScreen
import com.evvelia.puncmedi.screens.exercise.ExerciseAlarmSettingScreen
import com.evvelia.puncmedi.screens.exercise.ExerciseGoalPlanningScreen
import com.evvelia.puncmedi.screens.exercise.ExerciseGoalSummaryScreen
import com.evvelia.puncmedi.screens.exercise.ExerciseInitialScreen
import com.evvelia.puncmedi.screens.exercise.ExerciseTodayCheckScreen

/**
 * 운동 탭 화면
 * 운동 내비게이션 그래프를 호스팅하고
 * 운동 관련 네비게이션을 처리합니다.
 */

@Composable
fun ExerciseTab(initialExerciseRoute: String?) {
    // Remembered so the back stack survives recomposition; a null or empty initialExerciseRoute
    // makes the graph start at exercise_initial, and any other value is used as the start route
    // exactly as given.
    val navController = rememberNavController()
    val context = LocalContext.current

    // 운동 데이터 관리
    val exerciseDataManager = remember { ExerciseDataManager(context) }
    // Shared, observable list passed to planning, summary and today-check; it is only refilled in
    // place, never replaced, so every screen holding it sees the updates.
    val exerciseGoals = remember { mutableStateListOf<ExerciseGoal>() }

    // 초기 운동 목표 로드
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once when the tab enters composition, not on each
        // recomposition.
        loadLatestGoals(exerciseDataManager, exerciseGoals)
    }

    // 운동 네비게이션 그래프
    NavHost(
        navController = navController,
        startDestination = if (!initialExerciseRoute.isNullOrEmpty()) initialExerciseRoute else "exercise_initial"
    ) {
        // 운동 초기 화면
        composable("exercise_initial") {
            // Editing reloads goals and goes straight to the dashboard instead of into planning.
            ExerciseInitialScreen(
                onStartSetup = {
                    // 목표 기획 화면으로 이동
                    Log.d("ExerciseTab", "exercise_initial → exercise_goal_planning 네비게이션 시작")
                    navController.navigate("exercise_goal_planning")
                },
                onEditExercise = {
                    // 최신 운동 목표 로드 - 수정하기 버튼도 통합 화면으로 이동
                    loadLatestGoals(exerciseDataManager, exerciseGoals)
                    navController.navigate("exercise_today_check")
                }
            )
        }

        // 운동 목표 기획 화면
        composable("exercise_goal_planning") {
            // Reloading before navigating lets the summary list the goals the planning screen has
            // just stored.
            ExerciseGoalPlanningScreen(
                currentGoals = exerciseGoals,
                exerciseDataManager = exerciseDataManager,
                onNavigateToSummary = { goalType ->
                    // 최신 목표 로드 후 요약 화면으로 이동
                    loadLatestGoals(exerciseDataManager, exerciseGoals)
                    navController.navigate("exercise_goal_summary")
                }
            )
        }
        
        // 운동 목표 요약 화면
        composable("exercise_goal_summary") {
            ExerciseGoalSummaryScreen(
                currentGoals = exerciseGoals,
                exerciseDataManager = exerciseDataManager,
                onEditGoal = {
                    // 운동 기획 화면으로 돌아가기
                    navController.navigate("exercise_goal_planning")
                },
                onNavigateToAlarm = {
                    // 알람 설정 화면으로 이동
                    navController.navigate("exercise_alarm_setting")
                }
            )
        }
        
        // 운동 알람 설정 화면
        composable("exercise_alarm_setting") {
            ExerciseAlarmSettingScreen(
                exerciseDataManager = exerciseDataManager,
                onNext = {
                    // 알람 설정 완료 후 완료 화면으로 이동
                    navController.navigate("exercise_set_completion")
                }
            )
        }

        // 오늘 운동 체크 대시보드
        composable("exercise_today_check") {
            // Each navigate call adds a new back-stack entry, including onBack, which pushes
            // exercise_initial instead of popping; statistics are reached by starting MainActivity
            // with screen and statistics_type extras.
            ExerciseTodayCheckScreen(
                exerciseGoals = exerciseGoals,
                exerciseDataManager = exerciseDataManager,
                onBack = { 
                    // 운동 초기 화면으로 이동
                    navController.navigate("exercise_initial")
                },
                onNavigateToStatistics = {
                    // EXERCISE 타입 통계 화면으로 이동
                    val intent = Intent(context, MainActivity::class.java)
                    intent.putExtra("screen", "statistics")
                    intent.putExtra("statistics_type", "exercise")
                    context.startActivity(intent)
                },
                onReplanExercise = {
                    // 운동 계획 재기획으로 이동
                    navController.navigate("exercise_goal_planning")
                }
            )
        }
        
        // 운동 설정 완료 화면
        composable("exercise_set_completion") {
            // Read when this destination composes, so the alarm saved on the previous screen is
            // the one shown.
            val exerciseAlarm = exerciseDataManager.loadExerciseAlarm()
            // A missing alarm counts as inactive.
            val isAlarmActive = exerciseAlarm?.isActive ?: false
            val alarmTime = if (exerciseAlarm?.isActive == true) {
                // The == true check also proves exerciseAlarm is non-null, which allows direct
                // field access; hour 7 and minute 5 give 07:05.
                String.format("%02d:%02d", exerciseAlarm.hour, exerciseAlarm.minute)
            } else {
                // Used both when no alarm exists and when one exists but is inactive.
                context.getString(R.string.exercise_tab_not_set)
            }
            
            ExerciseCompletionScreen(
                alarmTime = alarmTime,
                isAlarmActive = isAlarmActive,
                onDismiss = {
                    // 최신 목표 로드 후 통합 화면으로 돌아가기
                    loadLatestGoals(exerciseDataManager, exerciseGoals)
                    navController.navigate("exercise_today_check")
                }
            )
        }
    }
}

// 최신 운동 목표 로드 함수
private fun loadLatestGoals(
    exerciseDataManager: ExerciseDataManager,
    exerciseGoals: SnapshotStateList<ExerciseGoal>
) {
    val latestGoals = exerciseDataManager.loadExerciseGoals()
    Log.d("ExerciseTab", "최신 목표 로드: ${latestGoals.size}개")
    // Logs every loaded goal's fields for debugging.
    latestGoals.forEach { goal ->
        Log.d("ExerciseTab", "목표: id=${goal.id}, type=${goal.goalType}, day=${goal.dayOfWeek}, exercise=${goal.exerciseType}, active=${goal.isActive}")
    }
    // Cleared and then refilled in place so holders of this list see the new contents; an empty
    // result leaves the list empty.
    exerciseGoals.clear()
    exerciseGoals.addAll(latestGoals)
}
