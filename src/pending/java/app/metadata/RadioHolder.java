/*
 * Holds a Handler on the main looper, a StopRunnable built from this instance, a search phrase
 * that starts empty, and a playerState that starts unset.
 */
package app.metadata;

import android.os.Handler;
import android.os.Looper;

import app.media.Logger2;
import runnables.StopRunnable;

@SuppressWarnings("ALL")
public final class RadioHolder {
   public final Handler handler = new Handler(Looper.getMainLooper());
   public final StopRunnable stopRunnable = new StopRunnable(this, 1);
   public String searchPhrase = "";
   public Logger2 playerState;
}
