package ntp

import android.os.SystemClock
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * A one-shot SNTP client (RFC 4330) for TrueTimeClock: [sync] asks [host] for the time over UDP
 * and keeps the clock offset; [onFinished] runs after every attempt, synced or not. [now] then gives
 * the server's time, carried forward on the elapsed-realtime clock so that later changes of the
 * device clock don't move it.
 */
class TrueTimeNtpClient(
    private val host: String = DEFAULT_HOST,
    private val onFinished: () -> Unit,
) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile private var serverTimeAtResponse = 0L
    @Volatile private var elapsedAtResponse = 0L
    @Volatile private var synced = false

    fun isSynced(): Boolean = synced

    /** The server's time now, or null before a successful [sync]. */
    fun now(): Date? =
        if (synced) Date(serverTimeAtResponse + SystemClock.elapsedRealtime() - elapsedAtResponse) else null

    suspend fun sync() {
        try {
            withContext(Dispatchers.IO) { request() }
            synced = true
        } catch (e: Exception) {
            Timber.tag("TimeSync").w(e, "NTP request to %s failed", host)
        } finally {
            onFinished()
        }
    }

    private fun request() {
        val buffer = ByteArray(NTP_PACKET_SIZE)
        // LI 0, version 3, mode 3 (client)
        buffer[0] = (3 shl 3 or 3).toByte()
        DatagramSocket().use { socket ->
            socket.soTimeout = TIMEOUT_MS
            val address = InetAddress.getByName(host)
            val requestTime = System.currentTimeMillis()
            val requestElapsed = SystemClock.elapsedRealtime()
            writeTimestamp(buffer, TRANSMIT_OFFSET, requestTime)
            val sentTimestamp = buffer.copyOfRange(TRANSMIT_OFFSET, TRANSMIT_OFFSET + 8)
            socket.send(DatagramPacket(buffer, buffer.size, address, NTP_PORT))
            val response = DatagramPacket(buffer, buffer.size)
            socket.receive(response)
            val responseElapsed = SystemClock.elapsedRealtime()
            // The device clock at the response, measured on the monotonic clock from the request.
            val responseTime = requestTime + (responseElapsed - requestElapsed)

            val leap = (buffer[0].toInt() shr 6) and 0x3
            val mode = buffer[0].toInt() and 0x7
            val stratum = buffer[1].toInt() and 0xff
            val originate = buffer.copyOfRange(ORIGINATE_OFFSET, ORIGINATE_OFFSET + 8)
            val receive = readTimestamp(buffer, RECEIVE_OFFSET)
            val transmit = readTimestamp(buffer, TRANSMIT_OFFSET)
            if (leap == 3 || (mode != 4 && mode != 5) || stratum !in 1..15 || transmit == 0L ||
                !originate.contentEquals(sentTimestamp)
            ) {
                throw IllegalStateException("Untrusted NTP response: leap $leap, mode $mode, stratum $stratum")
            }
            // Clock offset of RFC 4330 section 5: ((T2 - T1) + (T3 - T4)) / 2.
            val offset = ((receive - requestTime) + (transmit - responseTime)) / 2
            serverTimeAtResponse = responseTime + offset
            elapsedAtResponse = responseElapsed
        }
    }

    private fun readTimestamp(buffer: ByteArray, offset: Int): Long {
        val seconds = readUnsigned32(buffer, offset)
        val fraction = readUnsigned32(buffer, offset + 4)
        if (seconds == 0L && fraction == 0L) return 0L
        return (seconds - SECONDS_1900_TO_1970) * 1000L + fraction * 1000L / 0x100000000L
    }

    private fun readUnsigned32(buffer: ByteArray, offset: Int): Long =
        ((buffer[offset].toLong() and 0xff) shl 24) or
            ((buffer[offset + 1].toLong() and 0xff) shl 16) or
            ((buffer[offset + 2].toLong() and 0xff) shl 8) or
            (buffer[offset + 3].toLong() and 0xff)

    /** Writes [time] as an NTP timestamp; the server echoes it back as the originate time. */
    private fun writeTimestamp(buffer: ByteArray, offset: Int, time: Long) {
        val seconds = time / 1000L + SECONDS_1900_TO_1970
        val fraction = (time % 1000L) * 0x100000000L / 1000L
        for (i in 0..3) buffer[offset + i] = (seconds shr (24 - 8 * i)).toByte()
        for (i in 0..3) buffer[offset + 4 + i] = (fraction shr (24 - 8 * i)).toByte()
    }

    companion object {
        /** TrueTime's default NTP server. */
        const val DEFAULT_HOST = "time.google.com"
        private const val NTP_PORT = 123
        private const val NTP_PACKET_SIZE = 48
        private const val ORIGINATE_OFFSET = 24
        private const val RECEIVE_OFFSET = 32
        private const val TRANSMIT_OFFSET = 40
        private const val TIMEOUT_MS = 30_000
        private const val SECONDS_1900_TO_1970 = 2_208_988_800L
    }
}
