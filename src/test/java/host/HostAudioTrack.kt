/*
 * Paces an AudioTrack in host tests so that a write is accepted only up to the room left among the
 * frames not yet played. While the track plays, its reported head position moves with SystemClock,
 * so a player has to wait for the clock before it can write more. The base shadow's head position
 * counts every frame written and serves as the total received. play, pause, stop and flush start
 * the clock, fold its time into the total, or reset it.
 */
package host

import android.media.AudioFormat
import android.media.AudioTrack
import android.os.SystemClock
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * The host's audio output. Robolectric's AudioTrack takes every byte at once and reports it played,
 * so a player runs through a stream as fast as it downloads. A device plays in real time: here the
 * track's head moves with the clock while it plays, and a write takes only what the track's buffer
 * has room for (named in robolectric.properties).
 */
@Implements(AudioTrack::class)
class HostAudioTrack : ShadowAudioTrack() {
    @field:RealObject
    private lateinit var track: AudioTrack

    /**
     * -1 while paused or stopped; otherwise the elapsed-realtime moment play began, which play
     * leaves unchanged if it is already set.
     */
    private var playingSince = -1L
    private var playedMs = 0L
    private var headBase = 0L

    /**
     * Bytes per frame are channels times sample size, with any other encoding taken as 16-bit, so
     * stereo 16-bit PCM gives 2 * 2 = 4.
     */
    private fun frameBytes() = track.channelCount * when (track.audioFormat) {
        AudioFormat.ENCODING_PCM_8BIT -> 1
        AudioFormat.ENCODING_PCM_FLOAT -> 4
        else -> 2
    }

    private fun receivedFrames() = super.getPlaybackHeadPosition().toLong()

    /**
     * Bytes of a write that fit: with a 1000-frame buffer, 1200 frames received and the head at
     * 400, 800 frames are pending, which leaves 200 frames, or 800 bytes for stereo 16-bit.
     */
    private fun room(size: Int): Int {
        val pending = receivedFrames() - getPlaybackHeadPosition()
        val free = (native_get_buffer_size_frames() - pending) * frameBytes()
        return size.coerceAtMost(free.toInt().coerceAtLeast(0))
    }

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        val ms = playedMs + if (playingSince >= 0) SystemClock.elapsedRealtime() - playingSince else 0
        // At 44100 Hz, 500 ms of play gives 22050 frames past headBase, and the min below keeps
        // the head from passing what was written.
        val byClock = headBase + ms * track.sampleRate / 1000
        return minOf(receivedFrames(), byClock).toInt()
    }

    @Implementation
    override fun play() {
        super.play()
        if (playingSince < 0) playingSince = SystemClock.elapsedRealtime()
    }

    @Implementation
    protected fun pause() {
        // The reflector's direct call runs AudioTrack's own pause rather than this shadow method
        // again.
        reflector(TrackReflector::class.java, track).pause()
        hold()
    }

    @Implementation
    protected fun stop() {
        reflector(TrackReflector::class.java, track).stop()
        hold()
    }

    @Implementation
    override fun flush() {
        super.flush()
        playedMs = 0
        headBase = receivedFrames()
    }

    private fun hold() {
        if (playingSince >= 0) playedMs += SystemClock.elapsedRealtime() - playingSince
        playingSince = -1
    }

    @Implementation
    override fun native_write_native_bytes(audioData: ByteBuffer, positionInBytes: Int, sizeInBytes: Int, format: Int, isBlocking: Boolean): Int =
        room(sizeInBytes).let { if (it == 0) 0 else super.native_write_native_bytes(audioData, positionInBytes, it, format, isBlocking) }

    @Implementation
    override fun native_write_byte(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, format: Int, isBlocking: Boolean): Int =
        room(sizeInBytes).let { if (it == 0) 0 else super.native_write_byte(audioData, offsetInBytes, it, format, isBlocking) }
}

@ForType(AudioTrack::class)
internal interface TrackReflector {
    @Direct fun pause()

    @Direct fun stop()
}
