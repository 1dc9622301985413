/*
 * ContentObserver that reacts to content changes by starting work on a fresh thread. The
 * constructor stores the context, the audio manager, the listener and the callback, and none of
 * these fields can be reassigned afterwards. onChange passes the observer itself to StopRunnable
 * with the value 6.
 */
package volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import tasks.StopRunnable;
import callbacks.VolumeCallback;
import listeners.VolumeListener;

import java.util.concurrent.atomic.AtomicReference;

public final class VolumeObserver extends ContentObserver {
    public final VolumeCallback callback;
    public final Context context;

    /**
     * Holds a Float that starts at -1.0f; the AtomicReference lets its value be read and replaced
     * from different threads.
     */
    public final AtomicReference lastVolume = new AtomicReference<>(Float.valueOf(-1.0f));
    public final AudioManager audioManager;
    public final VolumeListener listener;

    public VolumeObserver(Handler handler, Context context, VolumeListener volumeListener, VolumeCallback volumeCallback) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService("audio");
        this.listener = volumeListener;
        this.callback = volumeCallback;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean z) {
        // Each change notification starts a new thread, so a burst of changes can run several
        // StopRunnable instances at the same time.
        new Thread(new StopRunnable(this, 6)).start();
    }
}
