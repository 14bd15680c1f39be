/*
 * Draws the six tutorial pages. Page 1 greets with the logo in dark text. Pages 2–5 go through
 * TutorialTabPage and differ only in the icon and string resources they pass. Page 6 mocks the
 * notification prompt and leaves through the caller's onFinish. Every page is laid out by
 * TutorialPageColumn, which centres and scrolls its children, and TutorialTexts gives pages 1–5
 * the same title and subtitle styling with only the colour changing.
 */
package com.evvelia.puncmedi.screens.tutorial

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.LocalDining
import androidx.compose.material.icons.filled.Medication
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.SportsGymnastics
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.R

// Page colours follow TutorialScreen's gradients (pages 1 and 6 white, 2-5 the tab gradients of MainApp).
private val TutorialAccent = Color(0xFF6B73FF)

/**
 * A grey greeting, a 140 dp logo, then title and subtitle in black rather than the white that
 * TutorialTabPage uses for pages 2–5.
 */
@Composable
fun TutorialPage1() {
    TutorialPageColumn {
        Text(stringResource(R.string.tutorial_welcome), fontSize = 18.sp, color = Color.Gray)
        Image(
            painter = painterResource(R.drawable.logo_wo_name_circle),
            contentDescription = stringResource(R.string.tutorial_logo_description),
            modifier = Modifier.size(140.dp)
        )
        TutorialTexts(R.string.tutorial_page1_title, R.string.tutorial_page1_subtitle, Color.Black)
    }
}

/**
 * Arguments follow TutorialTabPage's order: icon, label, icon description, title, subtitle. All
 * four resources are plain Int, so swapping two still compiles and only shows the wrong text.
 */
@Composable
fun TutorialPage2() = TutorialTabPage(Icons.Default.Medication, R.string.tutorial_medication, R.string.tutorial_medication_icon_description, R.string.tutorial_page2_title, R.string.tutorial_page2_subtitle)

@Composable
fun TutorialPage3() = TutorialTabPage(Icons.Default.SportsGymnastics, R.string.tutorial_exercise, R.string.tutorial_exercise_icon_description, R.string.tutorial_page3_title, R.string.tutorial_page3_subtitle)

@Composable
fun TutorialPage4() = TutorialTabPage(Icons.Default.LocalDining, R.string.tutorial_fasting, R.string.tutorial_fasting_icon_description, R.string.tutorial_page4_title, R.string.tutorial_page4_subtitle)

@Composable
fun TutorialPage5() = TutorialTabPage(Icons.Default.Analytics, R.string.tutorial_statistics, R.string.tutorial_statistics_icon_description, R.string.tutorial_page5_title, R.string.tutorial_page5_subtitle)

/**
 * Shows what the system notification prompt looks like; its Allow button and the confirm button
 * both lead to onFinish, which asks for the real permission.
 */
@Composable
fun TutorialPage6(onFinish: () -> Unit) {
    TutorialPageColumn {
        // A 96 dp circle of the accent at 15% alpha sits behind a 56 dp accent-tinted notification
        // icon, smaller than the 120 dp circle of pages 2–5.
        Box(
            modifier = Modifier.size(96.dp).background(TutorialAccent.copy(alpha = 0.15f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                Icons.Default.Notifications,
                contentDescription = stringResource(R.string.tutorial_notification_icon_description),
                tint = TutorialAccent,
                modifier = Modifier.size(56.dp)
            )
        }
        Text(
            stringResource(R.string.tutorial_page6_main_message),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            color = Color.Black,
            textAlign = TextAlign.Center
        )
        // The light card stands for the system permission dialog: a title, a subtitle, then two
        // buttons that split the row equally through weight(1f).
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFF1F1F5))
        ) {
            Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.tutorial_page6_dialog_title), fontWeight = FontWeight.Bold, color = Color.Black)
                Text(stringResource(R.string.tutorial_page6_dialog_subtitle), fontSize = 13.sp, color = Color(0xFF666666))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The mock deny button has an empty handler, so tapping it leaves the page
                    // where it is.
                    Button(
                        onClick = {},
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE0E0E0)),
                        content = tutorialDenyButtonText
                    )
                    // Allow calls the same onFinish as the button below, so the flow goes on the
                    // same way whichever of the two the user taps.
                    Button(
                        onClick = onFinish,
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = TutorialAccent),
                        content = tutorialAllowButtonText
                    )
                }
            }
        }
        Text(
            stringResource(R.string.tutorial_page6_click_guide_description),
            fontSize = 13.sp,
            color = Color.Gray,
            textAlign = TextAlign.Center
        )
        // A full-width 52 dp confirm button under the guide text, in the same accent as the mock
        // Allow.
        Button(
            onClick = onFinish,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            colors = ButtonDefaults.buttonColors(containerColor = TutorialAccent),
            content = tutorialConfirmButtonText
        )
    }
}

/**
 * Lays out a tab page: the icon in a 120 dp circle of white at 20% alpha, the tab label in white
 * at 90%, then the title and subtitle in white. Every Int parameter is a string resource id
 * resolved with stringResource, so the text follows the device language.
 */
@Composable
private fun TutorialTabPage(icon: ImageVector, labelRes: Int, iconDescriptionRes: Int, titleRes: Int, subtitleRes: Int) {
    TutorialPageColumn {
        Box(
            modifier = Modifier.size(120.dp).background(Color.White.copy(alpha = 0.2f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, contentDescription = stringResource(iconDescriptionRes), tint = Color.White, modifier = Modifier.size(64.dp))
        }
        Text(stringResource(labelRes), fontSize = 16.sp, fontWeight = FontWeight.Medium, color = Color.White.copy(alpha = 0.9f))
        TutorialTexts(titleRes, subtitleRes, Color.White)
    }
}

/**
 * Emits two Text nodes with no container of its own, so they become children of the caller's
 * Column and take its 20 dp spacing and centring. The subtitle is the title colour at 80% alpha,
 * so passing Color.Black gives a dark grey subtitle.
 */
@Composable
private fun TutorialTexts(titleRes: Int, subtitleRes: Int, color: Color) {
    Text(stringResource(titleRes), fontSize = 26.sp, fontWeight = FontWeight.Bold, color = color, textAlign = TextAlign.Center)
    Text(stringResource(subtitleRes), fontSize = 16.sp, color = color.copy(alpha = 0.8f), textAlign = TextAlign.Center)
}

// Centred on tall screens; scrolls where a small screen cannot hold the page.
@Composable
private fun TutorialPageColumn(content: @Composable () -> Unit) {
    // The Box fills the space and centres the Column, which has no size modifier and so is only as
    // tall as its content until that exceeds the Box's height.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // verticalScroll comes before padding, so the 32 dp side padding and 16 dp top and bottom
        // padding scroll with the content instead of staying fixed at the edges.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 32.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            content()
        }
    }
}
