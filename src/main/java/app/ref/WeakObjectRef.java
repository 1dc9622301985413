/*
 * Weak reference to any object, adding nothing beyond WeakReference's constructor.
 */
package app.ref;

import java.lang.ref.WeakReference;

@SuppressWarnings("ALL")
public final class WeakObjectRef extends WeakReference<Object> {
    public WeakObjectRef(Object referent) {
        super(referent);
    }
}
