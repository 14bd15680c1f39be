/*
 * Shows the tutorial once, then hands off to MainActivity. attachBaseContext swaps in a
 * locale-adjusted context before anything else runs. onCreate checks the stored completion flag
 * and jumps straight to MainActivity when it is set. Otherwise it renders TutorialScreen, whose
 * completion callback saves both preference flags before navigating.
 */
package com.evvelia.puncmedi

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier

import com.evvelia.puncmedi.components.common.LocalizationHelper
import com.evvelia.puncmedi.data.PreferencesManager
import com.evvelia.puncmedi.screens.tutorial.TutorialScreen
import com.evvelia.puncmedi.ui.theme.PuncmediTheme

class TutorialActivity : ComponentActivity() {
    
    override fun attachBaseContext(newBase: Context?) {
        // If setAppLanguage returns null, the incoming context is passed on unchanged, so super
        // gets at worst the original value.
        val contextWithLocale = newBase?.let { 
            LocalizationHelper.setAppLanguage(it) 
        } ?: newBase
        super.attachBaseContext(contextWithLocale)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 이미 튜토리얼을 완료했는지 확인
        if (PreferencesManager.isTutorialCompleted(this)) {
            startMainActivity()
            // Returning here skips setContent, so a user who has finished the tutorial never has
            // its UI built.
            return
        }
        
        setContent {
            PuncmediTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    TutorialScreen(
                        onTutorialComplete = {
                            // 튜토리얼 완료 처리
                            PreferencesManager.setTutorialCompleted(this)
                            PreferencesManager.setNotificationPermissionExplained(this)
                            
                            // MainActivity로 이동
                            startMainActivity()
                        }
                    )
                }
            }
        }
    }

    private fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // finish removes this activity from the back stack, so pressing Back in MainActivity does
        // not reopen the tutorial.
        finish()
    }
}
