package com.evvelia.puncmedi

import androidx.activity.ComponentActivity

class ExerciseAlarmActivity : ComponentActivity()
