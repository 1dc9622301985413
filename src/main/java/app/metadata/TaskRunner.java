package app.metadata;

import android.os.Handler;
import android.os.Looper;

import app.notify.ActionRunnable;
import com.neovisionaries.ws.client.WebSocket;
import kotlin.jvm.functions.Function1;

@SuppressWarnings("ALL")
public final class TaskRunner {
   public final Handler handler = new Handler(Looper.getMainLooper());
   public WebSocket task;
   public final ActionRunnable stopRunnable = new ActionRunnable(this, 2);
   public Function1 player;

   /**
    * Closes the socket, if any, and clears task.
    */
   public final void stop() {
      WebSocket taskholder = this.task;
      if (taskholder != null) {
         // A normal close (1000), waiting at most 10 s for the server's close frame.
         taskholder.disconnect(1000, null, 10000L);
      }

      this.task = null;
   }
}
