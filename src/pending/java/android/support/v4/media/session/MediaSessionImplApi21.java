/*
 * Adds no behavior of its own; it passes the context and tag to the base session.
 */
package android.support.v4.media.session;

import android.content.Context;

public class MediaSessionImplApi21 extends MediaSessionImplBase {
    public MediaSessionImplApi21(Context context, String tag) {
        super(context, tag);
    }
}
