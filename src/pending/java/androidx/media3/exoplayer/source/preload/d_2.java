/*
 * Supplies a builder component made from the captured Context through a static method picked by
 * kind. Kinds 0 to 2 use this package's Builder, while 3, 4 and every other value use the other
 * package's Builder.
 */
package androidx.media3.exoplayer.source.preload;

import android.content.Context;

import functions.Supplier;

public final class d_2 implements Supplier {

    public final int b;

    public final Context c;

    public d_2(Context context, int kind) {
        this.b = kind;
        this.c = context;
    }

    /**
     * Each call invokes the builder method again with the same Context.
     */
    @Override
    public final Object get() {
        int kind = this.b;
        Context context = this.c;
        switch (kind) {
            case 0:
                return DefaultPreloadManager.Builder.d(context);
            case 1:
                return DefaultPreloadManager.Builder.b(context);
            case 2:
                return DefaultPreloadManager.Builder.e(context);
            case 3:
                return io.bidmachine.media3.exoplayer.source.preload.DefaultPreloadManager.Builder.a(context);
            case 4:
                return io.bidmachine.media3.exoplayer.source.preload.DefaultPreloadManager.Builder.g(context);
            // Covers kind 5 and any value outside 0 to 4.
            default:
                return io.bidmachine.media3.exoplayer.source.preload.DefaultPreloadManager.Builder.f(context);
        }
    }
}
