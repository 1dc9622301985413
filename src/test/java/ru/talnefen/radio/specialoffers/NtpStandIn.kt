package ru.talnefen.radio.specialoffers

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.concurrent.thread

/**
 * A local SNTP server (RFC 4330, stratum 1) for the app's TrueTime sync: it answers every request
 * with the time [now] gives. The tests' hosts file maps the app's NTP host to the backend
 * address (`backend.bind`), where this listens on port 123.
 */
class NtpStandIn(private val now: () -> Long) : AutoCloseable {
    private val socket = DatagramSocket(null).apply {
        reuseAddress = true
        bind(InetSocketAddress(InetAddress.getByName(System.getProperty("backend.bind", "127.0.0.1")), 123))
    }

    @Volatile var requests = 0
        private set

    private val worker = thread(isDaemon = true, name = "NtpStandIn") {
        val buffer = ByteArray(48)
        while (!socket.isClosed) {
            val packet = DatagramPacket(buffer, buffer.size)
            try {
                socket.receive(packet)
            } catch (e: Exception) {
                break
            }
            val answer = ByteArray(48)
            answer[0] = (4 shl 3 or 4).toByte() // LI 0, version 4, mode 4 (server)
            answer[1] = 1 // stratum 1
            // the client's transmit time comes back as the originate time
            System.arraycopy(buffer, 40, answer, 24, 8)
            val time = now()
            write(answer, 32, time)
            write(answer, 40, time)
            requests++
            socket.send(DatagramPacket(answer, answer.size, packet.socketAddress))
        }
    }

    private fun write(buffer: ByteArray, offset: Int, time: Long) {
        val seconds = time / 1000L + 2_208_988_800L
        val fraction = (time % 1000L) * 0x100000000L / 1000L
        for (i in 0..3) buffer[offset + i] = (seconds shr (24 - 8 * i)).toByte()
        for (i in 0..3) buffer[offset + 4 + i] = (fraction shr (24 - 8 * i)).toByte()
    }

    override fun close() {
        socket.close()
        worker.join(1000)
    }
}
