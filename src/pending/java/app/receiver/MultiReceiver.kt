/*
 * A single BroadcastReceiver that switches on the type given at construction and casts obj to the
 * owner for that type. Type 0 turns airplane-mode and connectivity broadcasts into handler
 * messages for a ConnectionMonitor, and 1 launches an ad update in the MainActivity view model.
 * Types 2 and the default forward screen on and off to a screen-state holder, 3 updates ad
 * progress views on the player bottom sheet, and 4 sets a ForegroundMonitor flag from screen and
 * unlock events. A type paired with the wrong object fails with a ClassCastException inside
 * onReceive.
 */
package app.receiver

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import androidx.lifecycle.viewModelScope
import app.main2.AdUpdateCoroutine
import app.display.ScreenStateListener
import app.format.TimeFormatter
import kotlinx.coroutines.launch
import lifecycle.ForegroundMonitor
import ru.talnefen.radio.fenvelia.model.VastAdSimple
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment
import app.media.Logger2
import app.logging.AppLogger
import app.screen.ScreenStateHandler

class MultiReceiver(val obj: Any, val type: Int) : BroadcastReceiver() {

    /**
     * Fixes type 0, the network-state branch.
     */
    @Suppress("unused")
    constructor(calls: ConnectionMonitor) : this(calls, 0)

    override fun onReceive(context: Context, intent: Intent?) {

        when (type) {
            0 -> { // network state
                if (intent != null) {
                    val action = intent.action
                    // The cast runs before the action check, so every non-null intent needs a
                    // ConnectionMonitor here.
                    val calls = obj as ConnectionMonitor
                    if ("android.intent.action.AIRPLANE_MODE" == action) {
                        if (intent.hasExtra("state")) {
                            val state = intent.getBooleanExtra("state", false)
                            // Message 10 carries the airplane state in arg1, 1 for on and 0 for
                            // off; broadcasts without the state extra send nothing.
                            val message = calls.handler.obtainMessage(10, if (state) 1 else 0, 0)
                            calls.handler.sendMessage(message)
                        }
                    } else if ("android.net.conn.CONNECTIVITY_CHANGE" == action) {
                        // activeNetworkInfo is null when no network is active, and that null is
                        // sent unchanged as obj of message 9.
                        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                            .activeNetworkInfo
                        val message = calls.handler.obtainMessage(9, info)
                        calls.handler.sendMessage(message)
                    }
                }
            }

            1 -> {  // main activity ad update
                if (intent != null) {
                    val action = intent.action
                    if (action != null && action == "action_update_ad") {
                        val vastModel: VastAdSimple? = intent.getParcelableExtra("key_vast_model")
                        AppLogger.tag("MainActivity")
                        Logger2.d()
                        if (vastModel != null) {
                            val activity = obj as MainActivity
                            activity.mainViewModel.apply {
                                // The update runs in viewModelScope, so it is cancelled if the
                                // view model is cleared; toggleSearch runs at once without waiting
                                // for it.
                                viewModelScope.launch(block = AdUpdateCoroutine(this, vastModel, null))
                                toggleSearch(activity.isResumedFromBackground)
                            }
                        }
                    }
                }
            }

            2 -> {   // screen state
                val isScreenOff = intent!!.action == Intent.ACTION_SCREEN_OFF
                val screenStateHolder = obj as ScreenStateListener
                // onScreenStateChanged is called before screenOff is flipped, so the flag still
                // holds its previous value during the callback.
                if (isScreenOff) {
                    screenStateHolder.onScreenStateChanged(true, screenStateHolder.state)
                    screenStateHolder.screenOff = true
                } else if (intent.action == Intent.ACTION_SCREEN_ON) {
                    screenStateHolder.onScreenStateChanged(false, screenStateHolder.state)
                    screenStateHolder.screenOff = false
                }
            }

            3 -> {  // bottom sheet ad progress
                if (intent != null) {
                    val action = intent.action
                    AppLogger.tag("PlayerBottomSheet")
                    Logger2.d()
                    if (action == "action_update_ad_progress") {
                        val fragment = obj as PlayerBottomSheetFragment
                        // A missing duration extra reads as 0, and the whole view update is then
                        // skipped.
                        if (fragment.autoPlay) {
                            val progress = intent.getIntExtra("key_ad_progress", 0)
                            val duration = intent.getIntExtra("key_ad_duration", 0)
                            AppLogger.tag("PlayerBottomSheet")
                            Logger2.d()
                            if (duration != 0) {
                                val durationFormatted = TimeFormatter.format(duration, "00:")
                                // max is set before progress so the new progress is not clamped to
                                // an older, smaller max.
                                fragment.binding?.adProgressBar?.max = duration
                                fragment.binding?.adDurationText?.text = durationFormatted
                                fragment.binding?.adGroup?.visibility = View.VISIBLE
                                // Controls are disabled only while the sheet is open, but the ad
                                // views update either way.
                                if (!fragment.isClosed) {
                                    fragment.disableControls()
                                }


                                fragment.binding?.adProgressBar?.progress = progress
                                // The leading field is fixed: progress 7 gives 00:07 and 75 gives
                                // 00:75.
                                val progressFormatted = java.lang.String.format("00:%02d", progress)
                                fragment.binding?.adProgressText?.text = progressFormatted
                            }
                        }
                    }
                }
            }

            4 -> {  // screen lock state
                if (intent != null) {
                    if (Intent.ACTION_SCREEN_OFF == intent.action) {
                        // SCREEN_OFF passes true and USER_PRESENT passes false.
                        ForegroundMonitor.setForeground( obj as ForegroundMonitor, true)
                    } else if (Intent.ACTION_USER_PRESENT == intent.action) {
                        ForegroundMonitor.setForeground( obj as ForegroundMonitor, false)
                    } else if (Intent.ACTION_SCREEN_ON == intent.action) {
                        // SCREEN_ON passes false only when the keyguard is not in restricted input
                        // mode; otherwise the flag waits for USER_PRESENT.
                        val km = context.getSystemService(Context.KEYGUARD_SERVICE)
                            as KeyguardManager?
                        if (km != null && !km.inKeyguardRestrictedInputMode()) {
                            ForegroundMonitor.setForeground( obj as ForegroundMonitor, false)
                        }
                    }
                }
            }

            else -> {  // screen state
                // Same handling as type 2 but with a ScreenStateHandler; any type outside 0 to 4
                // lands here.
                val isScreenOff = intent!!.action == Intent.ACTION_SCREEN_OFF
                val screenStateHolder = obj as ScreenStateHandler
                if (isScreenOff) {
                    screenStateHolder.onScreenStateChanged(true, screenStateHolder.state)
                    screenStateHolder.screenOff = true
                } else if (intent.action == Intent.ACTION_SCREEN_ON) {
                    screenStateHolder.onScreenStateChanged(false, screenStateHolder.state)
                    screenStateHolder.screenOff = false
                }
            }

        }
    }
}
