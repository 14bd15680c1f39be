package com.evvelia.puncmedi.screens.tutorial

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evvelia.puncmedi.R

@Composable
fun TutorialPage1() { Text(stringResource(R.string.tutorial_page1_title)) }

@Composable
fun TutorialPage2() { Text(stringResource(R.string.tutorial_page2_title)) }

@Composable
fun TutorialPage3() { Text(stringResource(R.string.tutorial_page3_title)) }

@Composable
fun TutorialPage4() { Text(stringResource(R.string.tutorial_page4_title)) }

@Composable
fun TutorialPage5() { Text(stringResource(R.string.tutorial_page5_title)) }

@Composable
fun TutorialPage6(onFinish: () -> Unit) { Text(stringResource(R.string.tutorial_page6_main_message)) }
