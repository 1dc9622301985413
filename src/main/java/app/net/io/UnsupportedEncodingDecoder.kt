/*
 * Supplies a decoder for content encodings without support, which always throws instead of
 * decoding.
 */
package app.net.io

import java.io.InputStream

internal object UnsupportedEncodingDecoder {

    /**
     * Returning Nothing lets this fit any decoder slot; the stream is never read.
     */
    val unsupported: (InputStream, String) -> Nothing = { _, encoding ->
        throw UnsupportedOperationException(
            "Decoding $encoding is not supported. " +
                    "Expected one of gzip, deflate, identity."
        )
    }

}
