package androidx.media3.exoplayer.source;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.upstream.Loader;

import java.lang.reflect.Field;

/**
 * Stateless helper that reads private fields of media3 periods by reflection. Any field it cannot
 * reach is treated as absent, never as an error.
 */
public final class MediaPeriodResolver {

    public static final MediaPeriodResolver INSTANCE = new MediaPeriodResolver();

    private MediaPeriodResolver() {
    }

    // Unwraps a MaskingMediaPeriod by reflection to reach the progressive period it wraps.
    @UnstableApi
    private static ProgressiveMediaPeriod resolveProgressiveMediaPeriod(MediaPeriod mediaPeriod) {
        if (mediaPeriod instanceof ProgressiveMediaPeriod) {
            return (ProgressiveMediaPeriod) mediaPeriod;
        }
        // Only one level of masking is unwrapped. A masking period that wraps another masking
        // period yields null.
        if (mediaPeriod instanceof MaskingMediaPeriod) {
            Object value = null;
            try {
                Field field = MaskingMediaPeriod.class.getDeclaredField("mediaPeriod");
                field.setAccessible(true);
                value = field.get(mediaPeriod);
            } catch (Throwable throwable) {
                // Field not reachable; treated as absent.
            }
            // A failed read and a value that is not a MediaPeriod both end up as null here.
            MediaPeriod wrappedPeriod = (value instanceof MediaPeriod) ? (MediaPeriod) value : null;
            if (wrappedPeriod instanceof ProgressiveMediaPeriod) {
                return (ProgressiveMediaPeriod) wrappedPeriod;
            }
            return null;
        }
        return null;
    }

    /**
     * Returns NoOp when there is no period, no progressive period or no loader. Done is returned
     * only after any current load has been cancelled. Any Throwable, including a bad cast of the field value,
     * becomes a Failure.
     */
    @UnstableApi
    public static ResetResult resetLoadingTask(@Nullable MediaPeriod mediaPeriod) {
        try {
            if (mediaPeriod == null) return ResetResult.NoOp.INSTANCE;
            ProgressiveMediaPeriod progressiveMediaPeriod = resolveProgressiveMediaPeriod(mediaPeriod);
            if (progressiveMediaPeriod == null) return ResetResult.NoOp.INSTANCE;
            Object value = null;
            try {
                Field field = ProgressiveMediaPeriod.class.getDeclaredField("loader");
                field.setAccessible(true);
                value = field.get(progressiveMediaPeriod);
            } catch (Throwable throwable) {
                // Field not reachable; treated as absent.
            }
            Loader loader = (Loader) value;
            if (loader == null) return ResetResult.NoOp.INSTANCE;
            if (loader.isLoading()) loader.cancelLoading();
            return ResetResult.Done.INSTANCE;
        } catch (Throwable throwable) {
            return new ResetResult.Failure(throwable);
        }
    }

    /**
     * Returns true only when the field reads as Boolean true. Null input, a non-progressive period
     * or an unreachable field all give false.
     */
    @UnstableApi
    public static boolean shouldResetLoading(@Nullable MediaPeriod mediaPeriod) {
        if (mediaPeriod == null) return false;
        ProgressiveMediaPeriod progressiveMediaPeriod = resolveProgressiveMediaPeriod(mediaPeriod);
        if (progressiveMediaPeriod == null) return false;
        Object value = null;
        try {
            Field field = ProgressiveMediaPeriod.class.getDeclaredField("pendingDeferredRetry");
            field.setAccessible(true);
            value = field.get(progressiveMediaPeriod);
        } catch (Throwable throwable) {
            // Field not reachable; treated as absent.
        }
        // This cast sits outside any catch, so a non-Boolean value throws to the caller.
        Boolean pendingDeferredRetry = (Boolean) value;
        return pendingDeferredRetry != null ? pendingDeferredRetry.booleanValue() : false;
    }
}
