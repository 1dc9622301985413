/*
 * Runs one of three deferred calls chosen by kind. Kinds 0 and 1 pass a MediaPeriod to callback
 * methods b and a, and any other kind passes a Timeline to PreloadMediaSource.f.
 */
package androidx.media3.exoplayer.source.preload;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaPeriod;

public final class i_2 implements Runnable {

    public final int b;

    public final Object c;

    public final Object d;

    /**
     * Unlike the constructors of the sibling runnables, this one takes kind first.
     */
    public i_2(int kind, Object target, Object argument) {
        this.b = kind;
        this.c = target;
        this.d = argument;
    }

    @Override
    public final void run() {
        int kind = this.b;
        Object target = this.c;
        Object argument = this.d;
        switch (kind) {
            case 0:
                PreloadMediaSource.PreloadMediaPeriodCallback.b((PreloadMediaSource.PreloadMediaPeriodCallback) target, (MediaPeriod) argument);
                return;
            case 1:
                PreloadMediaSource.PreloadMediaPeriodCallback.a((PreloadMediaSource.PreloadMediaPeriodCallback) target, (MediaPeriod) argument);
                return;
            // Here the target must be a PreloadMediaSource and the argument a Timeline, or run
            // throws ClassCastException.
            default:
                PreloadMediaSource.f((PreloadMediaSource) target, (Timeline) argument);
                return;
        }
    }
}
