package api

import com.github.kittinunf.fuel.httpPost

/** Message events the player sends to the backend. */
object MessagesApi {

    /**
     * Reports message event [event] for station [radioId] and message [messageId] ([system] 1 for
     * a system message) from device [installId]: a form POST whose answer is not read; it blocks
     * until the answer arrives, so callers run it on the IO dispatcher. The path is not in the code
     * we have (the first commit calls it `RadioAppFuelUtils.sendMessageEvent2`, which is missing);
     * it is taken to sit beside `viewMessage2` on the same host.
     */
    @JvmStatic
    fun sendDeviceInfo(installId: String?, event: Int, radioId: Long, messageId: Long, system: Int) {
        "https://backend.example/api/sendMessageEvent2".httpPost(
            listOf(
                "install_id" to installId,
                "event" to event,
                "radio_id" to radioId,
                "message_id" to messageId,
                "system" to system,
            )
        ).timeout(10000).timeoutRead(10000).responseString()
    }
}
