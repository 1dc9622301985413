// Stand-in for the Google Cast SDK's CastButtonFactory (play-services-cast-framework): no Cast
// device can be found here, so the Cast button the app hands over is hidden, as the real button
// is while no device is in reach. Only the member the app calls.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.View;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    /** Sets up {@code button} as the screen's Cast button: with no device in reach it stays hidden. */
    public static void setUpMediaRouteButton(Context context, View button) {
        button.setVisibility(View.GONE);
    }
}
