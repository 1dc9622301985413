/*
 * Reads the player's internal playback object and its media period queue through reflection, and
 * can ask the internal object to run its load-continuation step. Callers chain the calls: the
 * player yields the internal object, which yields the queue. A null result fed into the next call
 * yields null or no action, because the resulting exception is caught.
 */
package androidx.media3.exoplayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

// Reaches private members of the player through reflection; failures are ignored.
public final class BufferingLoadControlKt {
    /**
     * Returns null when the field is missing, inaccessible or unset, so callers must null-check
     * before using the result.
     */
    static final ExoPlayerImplInternal getTryInternalPlayer(ExoPlayerImpl exoPlayerImpl) {
        Object internalPlayer = null;
        try {
            Field declaredField = ExoPlayerImpl.class.getDeclaredField("internalPlayer");
            declaredField.setAccessible(true);
            Object value = declaredField.get(exoPlayerImpl);
            if (value != null) {
                internalPlayer = value;
            }
        } catch (Throwable ignored) {
        }
        return (ExoPlayerImplInternal) internalPlayer;
    }

    /**
     * Follows the same lookup one level down. With a null receiver the field read throws, the
     * exception is caught, and null is returned.
     */
    static final MediaPeriodQueue getTryQueue(ExoPlayerImplInternal exoPlayerImplInternal) {
        Object queue = null;
        try {
            Field declaredField = ExoPlayerImplInternal.class.getDeclaredField("queue");
            declaredField.setAccessible(true);
            Object value = declaredField.get(exoPlayerImplInternal);
            if (value != null) {
                queue = value;
            }
        } catch (Throwable ignored) {
        }
        return (MediaPeriodQueue) queue;
    }

    /**
     * Calls the private load-continuation method with no arguments. Every lookup or invocation
     * failure is swallowed, so callers cannot tell whether the method ran.
     */
    static final void tryMaybeContinueLoading(ExoPlayerImplInternal exoPlayerImplInternal) {
        Object[] args = new Object[0];
        try {
            Method declaredMethod = ExoPlayerImplInternal.class.getDeclaredMethod("maybeContinueLoading", new Class[0]);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(exoPlayerImplInternal, Arrays.copyOf(args, 0));
        } catch (Throwable ignored) {
        }
    }
}
