package app.net.io

import java.io.FilterInputStream
import java.io.InputStream
import progress.ProgressListener

internal class ProgressInputStream(
    stream: InputStream,
    private val listener: ProgressListener
) : FilterInputStream(stream) {

    private var bytesRead = 0L
    private var markPosition = -1L

    override fun mark(readlimit: Int) {
        super.mark(readlimit)
        markPosition = bytesRead
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        val read = super.read(b, off, len)
        // End of stream returns -1, which must not lower the count.
        bytesRead += maxOf(read, 0)
        listener(bytesRead)
        return read
    }

    override fun read(): Int {
        val read = super.read()
        if (read >= 0) bytesRead++
        listener(bytesRead)
        return read
    }

    override fun skip(n: Long): Long {
        val skipped = super.skip(n)
        bytesRead += maxOf(skipped, 0L)
        listener(bytesRead)
        return skipped
    }

    override fun reset() {
        super.reset()
        // Rewind so re-read bytes aren't counted twice.
        bytesRead = markPosition
    }

}
