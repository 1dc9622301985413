/*
 * Gives a corrected current time from values kept in a PreferenceStore, or the device clock when
 * no stored time exists. Syncing runs an NTP client in that client's own coroutine scope and
 * records an elapsed-realtime mark that later reads measure from.
 */
package app.timesync

import android.os.SystemClock
import app.media.Logger2 as DebugLog
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.launch
import app.log.AppLogger
import ntp.TrueTimeNtpClient
import app.storage.PreferenceStore
import java.util.Date

object TrueTimeClock {

    /**
     * Must be assigned before any other member is used, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var store: PreferenceStore

    fun storedTime(): Long = store.storedTime

    fun getTrueTime(): Long {
        // A zero or negative stored time counts as no value, so the device wall clock is returned.
        if (storedTime() <= 0L) {
            return System.currentTimeMillis().also {
                AppLogger.tag("TimeSync")
                Date(it).toString()
                DebugLog.debug()
            }
        }
        val trueTimeOffset = store.preferences.getLong("true_time_b", 0L) - store.preferences.getLong("true_time_a", 0L)
        val deltaElapsedRealtime = SystemClock.elapsedRealtime() - store.preferences.getLong("elapsed_realtime", 0L)
        // For example, a stored 1000, an offset of 50 and 200 ms since the mark give 1250.
        return (storedTime() + trueTimeOffset + deltaElapsedRealtime).also {
            AppLogger.tag("TimeSync")
            Date(it).toString()
            storedTime()
            DebugLog.debug()
        }
    }

    fun syncTrueTime() {
        AppLogger.tag("TimeSync")
        DebugLog.debug()
        runSync(callback = {})
        // The mark is taken right after the sync is launched, not when it completes.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        store.preferences.edit().putLong("elapsed_realtime", elapsedRealtime).apply()
    }

    fun runSync(callback: (Boolean) -> Unit) {
        AppLogger.tag("TimeSync")
        DebugLog.debug()
        // The listener reaches the client through this reference, set right after the client is created.
        var clientRef: TrueTimeNtpClient? = null
        // Completion reports the client's isSynced result, or false if the reference is still
        // unset.
        val client = TrueTimeNtpClient(onFinished = { callback(clientRef?.isSynced() ?: false) })
        clientRef = client
        client.scope.launch(CoroutineName("TrueTime-Syncer")) { client.sync() }
    }

    /** Asks the NTP server for the time once and hands it to [callback]; a failed request hands nothing. */
    fun requestTime(callback: (Date) -> Unit) {
        var clientRef: TrueTimeNtpClient? = null
        val client = TrueTimeNtpClient(onFinished = { clientRef?.now()?.let(callback) })
        clientRef = client
        client.scope.launch(CoroutineName("TrueTime-Request")) { client.sync() }
    }
}
