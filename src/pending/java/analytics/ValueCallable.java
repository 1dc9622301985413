/*
 * Holds one value that apply returns for any input. call also returns that value, except for kind
 * 0, where it treats the value as FirebaseAnalytics and returns a.zzl().
 */
package analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.Callable;

import mapping.Mapper;

public final class ValueCallable implements Callable, Mapper {

    // Selects what call() returns
    public final int kind;

    public final Object value;

    public ValueCallable(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object apply(Object input) {
        return value;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                return ((FirebaseAnalytics) value).a.zzl();
            default:
                return value;
        }
    }
}
