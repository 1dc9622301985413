package ru.talnefen.radio.helper.activityresult.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first

/**
 * Asks for POST_NOTIFICATIONS (Android 13 and later) when it is not granted yet; [results] gives
 * each answer.
 */
class NotificationPermissionController(
    val host: ComponentActivity,
    private val launcher: ActivityResultLauncher<String>,
    val results: SharedFlow<Boolean>,
) {
    init {
        // An answer to the system prompt, whatever it is, means it has been asked once.
        host.lifecycleScope.launch {
            results.collect { host.getSharedPreferences("radio", Context.MODE_PRIVATE).edit().putBoolean(ASKED_KEY, true).apply() }
        }
    }

    fun request() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val permission = Manifest.permission.POST_NOTIFICATIONS
        if (ContextCompat.checkSelfPermission(host, permission) != PackageManager.PERMISSION_GRANTED) {
            launcher.launch(permission)
        }
    }

    /** True when notifications may be posted: POST_NOTIFICATIONS is granted, or the API is below 33. */
    fun isGranted(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(host, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

    /**
     * Asks the system for the permission and suspends until the answer comes back; true at once
     * when it is already granted. [results] keeps no past answers, so it is listened to before
     * the request is launched.
     */
    suspend fun requestPermission(): Boolean {
        if (isGranted()) return true
        return coroutineScope {
            val answer = async(start = CoroutineStart.UNDISPATCHED) { results.first() }
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
            answer.await()
        }
    }

    companion object {
        /** Prefs `radio`: true once the system prompt has been answered (RequestNotificationDialogs). */
        const val ASKED_KEY = "shared_notification_permission_asked"
    }
}
