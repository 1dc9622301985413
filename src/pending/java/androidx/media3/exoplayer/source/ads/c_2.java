/*
 * Runs one of two deferred static calls, picked by the kind code captured at construction. The
 * three objects are cast only inside run, so their types must match the chosen kind.
 */
package androidx.media3.exoplayer.source.ads;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaSource;

import java.io.IOException;

import collections.ImmutableMap;

public final class c_2 implements Runnable {

    public final int b;

    public final Object c;

    public final Object d;

    public final Object e;

    /**
     * The target comes first here but is stored in c, and kind comes last; callers must keep this
     * argument order.
     */
    public c_2(Object target, Object first, Object second, int kind) {
        this.b = kind;
        this.c = target;
        this.d = first;
        this.e = second;
    }

    @Override
    public final void run() {
        int kind = this.b;
        Object second = this.e;
        Object first = this.d;
        Object target = this.c;
        switch (kind) {
            case 0:
                AdsMediaSource.AdPrepareListener.a((AdsMediaSource.AdPrepareListener) target, (MediaSource.MediaPeriodId) first, (IOException) second);
                return;
            // Every kind other than 0 lands here, so an unknown kind is treated as the server-side
            // ad timeline update.
            default:
                ServerSideAdInsertionMediaSource.a((ServerSideAdInsertionMediaSource) target, (ImmutableMap) first, (Timeline) second);
                return;
        }
    }
}
