/*
 * Downloads a keystore file into baseDir, using the mutex shared through RadioApiUtils so
 * downloads do not overlap. write() returns the file on success, and null when the download fails
 * or another download held the mutex.
 */
package app.metadata

import java.io.File
import java.io.FileOutputStream
import app.log.AppLogger
import app.media.Logger2
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

class KeystoreWriter(@JvmField val baseDir: String) {

    @JvmField
    val keystoreFileName = "radio_keystore.bks"

    suspend fun write(): File? {
        AppLogger.logger.tag("RadioAppFuelUtils")
        Logger2.d()

        var file: File? = File(baseDir, keystoreFileName)
        // The stream opens only once the mutex is held.

        val mux = RadioApiUtils.mutex
        // Another download is running: wait until it finishes and return nothing
        if (mux.isLocked) {
            mux.lock()
            mux.unlock()
            return null
        }
        mux.lock()
        var fos: FileOutputStream? = null
        try {
            // Opening the stream creates or truncates the file before any byte arrives, so on
            // failure the file stays on disk while null is returned.
            fos = FileOutputStream(file)
            val request = Fuel.download("https://api.example/public/radio_keystore.bks")
            request.streamDestination { response, _ -> Pair(fos!!, { response.body().toStream() }) }
            @Suppress("UNCHECKED_CAST")
            request.fileDestination(BillingFunction(0, baseDir, keystoreFileName) as (Response, Request) -> File)
            val data = request.progress { _, _ -> AppLogger.logger.tag("RadioAppFuelUtils"); Logger2.d() }.response().third
            if (data !is Result.Success<*>) {
                if (data !is Result.Failure<*>) throw NoWhenBranchMatchedException()
                file = null
            }
        } finally {
            // Closing and unlocking in finally frees the mutex even when an exception escapes, so
            // callers waiting at lock() are not stuck.
            fos?.close()
            mux.unlock()
        }
        return file
    }
}
