/*
 * Opens a websocket for the owner only when none is stored, hands incoming messages to a kind-0
 * ResponseHandler that turns them into titles for callback, and subscribes to the given channel.
 * The connection work runs on Dispatchers.IO, and the owner's stopRunnable is armed before
 * connecting.
 */
package app.metadata

import app.log.AppLogger
import com.neovisionaries.ws.client.WebSocketFactory
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MetadataSocketStarter(val owner: TaskRunner, val channel: String, val callback: (Any?) -> Unit) {

    suspend fun start() {
        // Подключить к сокету если он не открыт
        if (owner.task == null) {
            // With kind 0, the handler cancels the pending stopRunnable on any message and passes
            // the derived title or the error key to callback.
            val response = ResponseHandler(0, owner, callback)

            withContext(Dispatchers.IO) {
                val serverURI = URI.create("wss://socket.example:6001")
                owner.task = WebSocketFactory().createSocket(serverURI)
                owner.task!!.addHeader("Origin", "https://origin.example")
                owner.task!!.addListener(SourceWrapper(response))

                // Сейчас будет запрошен сокет
                try {
                    AppLogger.logger.setTag("MetadataSocket").v("Requesting")
                    // Removing first leaves a single pending stopRunnable, which fires 5000 ms
                    // later unless a socket message cancels it.
                    owner.handler.removeCallbacks(owner.stopRunnable)
                    owner.handler.postDelayed(owner.stopRunnable, 5000L)
                    owner.task!!.connect()

                    // The subscription is sent only after connect() returns without throwing; a
                    // failure in connect skips it.
                    owner.task!!.sendText("{ \"channel\": \"$channel\" }")

                } catch (e: Exception) {
                }
            }
        }
    }
}
