/*
 * Tests a DefaultPreloadManager.Status with one of two static checks, chosen by kind: 0 uses b and
 * every other value uses c.
 */
package androidx.media3.exoplayer.source.preload;

import functions.Predicate;

public final class e implements Predicate {

    public final int b;

    public e(int kind) {
        this.b = kind;
    }

    @Override
    public final boolean apply(Object obj) {
        int kind = this.b;
        // Throws ClassCastException if the predicate is applied to anything other than a Status.
        DefaultPreloadManager.Status status = (DefaultPreloadManager.Status) obj;
        switch (kind) {
            case 0:
                return DefaultPreloadManager.SourcePreloadControl.b(status);
            default:
                return DefaultPreloadManager.SourcePreloadControl.c(status);
        }
    }
}
