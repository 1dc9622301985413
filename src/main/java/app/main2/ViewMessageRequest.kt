/*
 * Tells the backend that a message was viewed by posting the message, install, radio and system
 * ids as form parameters, with front fixed at 0. The connect and read timeouts are both 10000 ms.
 * The response body is not used, and success and failure each lead only to a log call.
 */
package app.main2

import app.media.Logger2
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.result.Result
import app.log.AppLogger
import java.util.Objects

internal class ViewMessageRequest(
    private val messageId: Long,
    private val installId: String,
    private val radioId: Long,
    private val system: Int
) : SuspendFunction {
    override suspend fun run() {
        val logger = AppLogger.logger
        logger.tag("RadioAppFuelUtils")
        Logger2.debug()
        val result = "https://backend.example/api/viewMessage2".httpPost(
            listOf(
                "message_id" to messageId,
                "install_id" to installId,
                "radio_id" to radioId,
                "system" to system,
                "front" to 0
            )
        ).timeout(10000).timeoutRead(10000).responseString().third
        // third is the Result of the blocking call, so timeouts and HTTP errors arrive as
        // Result.Failure and are not rethrown.
        when (result) {
            is Result.Success -> {
                logger.tag("RadioAppFuelUtils")
                Logger2.log()
            }
            is Result.Failure -> {
                logger.tag("RadioAppFuelUtils")
                Objects.toString(result.error)
                Logger2.log()
            }
        }
    }
}
