package com.evvelia.puncmedi.screens.tutorial

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evvelia.puncmedi.R

// 튜토리얼 "다음" 버튼 텍스트
val tutorialNextButtonText: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.tutorial_nav_next))
}
