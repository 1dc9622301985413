/*
 * Handles system broadcasts: a null intent is ignored, every other intent passes through the
 * logging calls, and only the two boot-completed actions also ask TrueTimeClock to resync its
 * time.
 */
package ru.talnefen.radio.specialoffers.premium.components

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import app.log.AppLogger
import app.timesync.TrueTimeClock
import app.media.Logger2

class LocalTimeBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return

        AppLogger.tag("PREMIUM_OFFER")
        // action and clock readings at the moment of the time change; results are not used
        intent.action
        System.currentTimeMillis()
        SystemClock.elapsedRealtime()
        Logger2.d()

        // Both the locked and the regular boot-completed action trigger the sync, so it can run
        // twice in one boot.
        if (intent.action == Intent.ACTION_BOOT_COMPLETED ||
            intent.action == Intent.ACTION_LOCKED_BOOT_COMPLETED
        ) {
            TrueTimeClock.syncTrueTime()
        }
    }

}
