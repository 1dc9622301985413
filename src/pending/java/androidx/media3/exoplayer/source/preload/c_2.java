/*
 * Supplies one builder component on demand by passing the captured component to a static method,
 * which is picked by the kind code. Kinds 0 to 3 use this package's DefaultPreloadManager.Builder.
 * Kinds 4 to 6, and any other value, use the Builder of the same name in the other package.
 */
package androidx.media3.exoplayer.source.preload;

import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.upstream.BandwidthMeter;

import functions.Supplier;

public final class c_2 implements Supplier {

    public final int b;

    public final Object c;

    /**
     * The component is kept untyped and is cast only in get, so a mismatch with kind fails later
     * with ClassCastException, not here.
     */
    public c_2(Object component, int kind) {
        this.b = kind;
        this.c = component;
    }

    /**
     * Calls the builder method again on each invocation, so no result is cached between calls.
     */
    @Override
    public final Object get() {
        int kind = this.b;
        Object component = this.c;
        switch (kind) {
            case 0:
                return DefaultPreloadManager.Builder.f((LoadControl) component);
            case 1:
                return DefaultPreloadManager.Builder.g((RenderersFactory) component);
            case 2:
                return DefaultPreloadManager.Builder.a((BandwidthMeter) component);
            case 3:
                return DefaultPreloadManager.Builder.c((MediaSource.Factory) component);
            case 4:
                // From here on the casts target the other package's types, so a component from
                // this package passed with kind 4 or above fails the cast.
                return io.bidmachine.media3.exoplayer.source.preload.DefaultPreloadManager.Builder.d((io.bidmachine.media3.exoplayer.RenderersFactory) component);
            case 5:
                return io.bidmachine.media3.exoplayer.source.preload.DefaultPreloadManager.Builder.c((io.bidmachine.media3.exoplayer.upstream.BandwidthMeter) component);
            case 6:
                return io.bidmachine.media3.exoplayer.source.preload.DefaultPreloadManager.Builder.e((io.bidmachine.media3.exoplayer.LoadControl) component);
            // Any kind above 6, or below 0, falls here and expects a MediaSource.Factory from the
            // other package.
            default:
                return io.bidmachine.media3.exoplayer.source.preload.DefaultPreloadManager.Builder.b((io.bidmachine.media3.exoplayer.source.MediaSource.Factory) component);
        }
    }
}
