/*
 * Extends the default load control so loading can go on past the default decision, and adds a
 * once-a-second check on the main thread that pushes the playback thread to keep loading. Loading
 * continues while buffered media is at most maxBufferUs and the allocator is below its byte
 * target. onStart and onStop start and cancel the periodic check. reset and
 * continueLoadingOnNetworkAvailable reach the internal player's loading period through helper
 * functions and pass its media period to MediaPeriodResolver. The player is fetched through
 * playerProvider on each call rather than held.
 */
package androidx.media3.exoplayer

import android.os.Handler
import android.os.Looper
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.Timeline
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.source.MediaPeriodResolver
import androidx.media3.exoplayer.source.ResetResult
import androidx.media3.exoplayer.upstream.DefaultAllocator
import loading.LoadingResult
import app.media.Logger2 as AppLogger

/**
 * Playback may begin with zero buffered milliseconds, resumes after a rebuffer once
 * bufferAfterRebufferMs is buffered, and time thresholds take priority over the byte target.
 */
@OptIn(UnstableApi::class)
class BufferingLoadControl(
    minBufferMs: Int = MIN_BUFFER,
    maxBufferMs: Int = MAX_BUFFER,
    bufferAfterRebufferMs: Int = BUFFER_AFTER_REBUFFER_MS,
    private val playerProvider: () -> ExoPlayer,
) : DefaultLoadControl(
    DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE),
    minBufferMs,
    maxBufferMs,
    0,
    bufferAfterRebufferMs,
    DEFAULT_TARGET_BUFFER_BYTES,
    true,
    DEFAULT_BACK_BUFFER_DURATION_MS,
    DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME,
) {
    companion object {
        const val TAG = "BufferingLoadControl"
        const val MIN_BUFFER: Int = 1000
        const val MAX_BUFFER: Int = 20000
        const val BUFFER_AFTER_REBUFFER_MS: Int = 1000
        private const val LOAD_MORE_INTERVAL = 1_000L
    }

    /**
     * With the default 20000 ms this is 20,000,000 microseconds, the unit of the player's buffered
     * durations.
     */
    val maxBufferUs: Long = Util.msToUs(maxBufferMs.toLong())
    private val mainHandler = Handler(Looper.getMainLooper())

    // Periodically checks the buffer and reschedules itself.
    private val dripFeedBufferRunnable = object : Runnable {
        // Reposting itself after each check keeps the chain alive until onStop removes it from the
        // handler.
        override fun run() {
            checkBuffer()
            mainHandler.postDelayed(this, LOAD_MORE_INTERVAL)
        }
    }

    /**
     * Loading continues when either the default policy or onBound allows it, so onBound can only
     * extend loading, never stop it.
     */
    override fun shouldContinueLoading(parameters: LoadControl.Parameters): Boolean {
        return super<DefaultLoadControl>.shouldContinueLoading(parameters) || onBound(parameters)
    }

    private fun onBound(parameters: LoadControl.Parameters): Boolean {
        val allocator = getAllocator()
        // Reaching the target byte count counts as full even when less time than maxBufferUs is
        // buffered.
        val allocated = allocator.totalBytesAllocated >= super.calculateTotalTargetBufferBytes()
        // True while buffered media is at most maxBufferUs and the allocator holds less than
        // the target byte count.
        return parameters.bufferedDurationUs <= maxBufferUs && !allocated
    }

    fun onStart() {
        AppLogger.tag(TAG).d("onStart: 23213")
        // Removing before posting keeps repeated onStart calls from running two chains at once.
        mainHandler.removeCallbacks(dripFeedBufferRunnable)
        mainHandler.postDelayed(dripFeedBufferRunnable, LOAD_MORE_INTERVAL)
    }

    /**
     * The periodic check stays scheduled here; only onStop cancels it.
     */
    fun onPause() {
        AppLogger.tag(TAG).d("onPause: 23213")
    }

    fun onStop() {
        AppLogger.tag(TAG).d("onStop: 23213")
        mainHandler.removeCallbacks(dripFeedBufferRunnable)
    }

    fun reset() {
        val player = playerProvider()
        val impl = if (player is ExoPlayerImpl) player else null
        // Players that are not ExoPlayerImpl, or have no reachable internal player, leave reset
        // without touching any loading task.
        val exoPlayer = impl?.let(BufferingLoadControlKt::getTryInternalPlayer) ?: return
        var mediaPeriod = BufferingLoadControlKt.getTryQueue(exoPlayer)?.loadingPeriod?.mediaPeriod
        MediaPeriodResolver.resetLoadingTask(mediaPeriod)
    }

    private fun checkBuffer() {
        val allocator = getAllocator()
        AppLogger.tag(TAG).d("$TAG 24212 checkBuffer() called current total allocated bytes: ${allocator.totalBytesAllocated} maxBufferUs: $maxBufferUs " +
                "current total buffered duration: ${playerProvider().totalBufferedDuration}")

        // totalBufferedDuration is in milliseconds, so it is converted first: 5000 ms gives
        // 5,000,000, below 20,000,000, so a continue-loading request is posted.
        if (Util.msToUs(playerProvider().totalBufferedDuration) < maxBufferUs) {
            AppLogger.tag(TAG).d("$TAG 24212 - checkBuffer: maxBufferUs not reached. maxDurationUs: $maxBufferUs")
            val player = BufferingLoadControlKt.getTryInternalPlayer(playerProvider() as ExoPlayerImpl) ?: return
            // The queue and loader belong to the playback thread, so the call is posted to its looper.
            Handler(player.playbackLooper).post { BufferingLoadControlKt.tryMaybeContinueLoading(player) }
        }
    }

    fun continueLoadingOnNetworkAvailable(lastTimeline: Timeline): LoadingResult {
        AppLogger.tag(TAG).d("$TAG 24212 continueLoadingOnNetworkAvailable")

        val player = playerProvider()
        val impl = if (player is ExoPlayerImpl) player else null
        // Without an internal player there is nothing to inspect, so the result is NoOp with no
        // media period.
        val exoPlayer = impl?.let(BufferingLoadControlKt::getTryInternalPlayer) ?: return LoadingResult(ResetResult.NoOp, null)
        var mediaPeriod = BufferingLoadControlKt.getTryQueue(exoPlayer)?.loadingPeriod?.mediaPeriod

        val shouldResume = MediaPeriodResolver.shouldResetLoading(mediaPeriod)
        AppLogger.tag(TAG).d("$TAG 24212 continueLoadingOnNetworkAvailable: shouldResume: $shouldResume mediaPeriod: $mediaPeriod")

        // When the resolver sees no need to reset, the loading period is left as it is and
        // reported with NoOp.
        if (!shouldResume) {
            return LoadingResult(ResetResult.NoOp, mediaPeriod)
        }
        val result = MediaPeriodResolver.resetLoadingTask(mediaPeriod)
        AppLogger.tag(TAG).d("$TAG 24212 continueLoadingOnNetworkAvailable: seekTo continue: $result")

        // The seek to window 0 of lastTimeline follows the reset, so loading restarts from the new
        // position.
        exoPlayer.seekTo(lastTimeline, 0, 1000L)
        return LoadingResult(result, mediaPeriod)
    }

}
