package app.metadata;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import kotlin.jvm.functions.Function1;

@SuppressWarnings("ALL")
public final class SourceWrapper extends WebSocketAdapter {
   /**
    * Holds the given function as passed, with no null check.
    */
   public final Function1 delegate;

   public SourceWrapper(Function1 function1) {
      this.delegate = function1;
   }

   /** Each text frame the socket receives goes to the delegate. */
   @Override
   public void onTextMessage(WebSocket websocket, String text) {
      delegate.invoke(text);
   }
}
