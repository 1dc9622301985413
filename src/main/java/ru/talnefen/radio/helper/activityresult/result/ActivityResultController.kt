package ru.talnefen.radio.helper.activityresult.result

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.flow.SharedFlow

/** Starts activities for a result on behalf of the main activity; [results] gives each result. */
class ActivityResultController(
    val host: ComponentActivity,
    val launcher: ActivityResultLauncher<android.content.Intent>,
    val results: SharedFlow<ActivityResult>,
)
