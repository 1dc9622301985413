/*
 * Reports one message event by passing its five constructor values unchanged to a single network
 * call.
 */
package app.main2

import app.network.RadioAppFuelUtils

class SendEventMessage(
    private val installId: String,
    private val event: Int,
    private val radioId: Long,
    private val messageId: Long,
    private val system: Int
) {

    suspend operator fun invoke() {
        RadioAppFuelUtils.sendMessageEvent2(installId, event, radioId, messageId, system)
    }

}
