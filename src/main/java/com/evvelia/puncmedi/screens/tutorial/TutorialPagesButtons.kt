package com.evvelia.puncmedi.screens.tutorial

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.R

// 튜토리얼 6페이지 "거부" 버튼 텍스트
val tutorialDenyButtonText: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.tutorial_page6_deny_button),
        fontSize = 14.sp,
        color = Color(0xFF666666),
        textAlign = TextAlign.Center
    )
}

// 튜토리얼 6페이지 "허용" 버튼 텍스트
val tutorialAllowButtonText: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.tutorial_page6_allow_button),
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        color = Color.White,
        textAlign = TextAlign.Center
    )
}

// 튜토리얼 6페이지 "확인" 버튼 텍스트
val tutorialConfirmButtonText: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.tutorial_page6_confirm_button),
        fontSize = 18.sp,
        fontWeight = FontWeight.Medium,
        color = Color.White
    )
}
