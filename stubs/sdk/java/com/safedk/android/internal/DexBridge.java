// Stand-in for SafeDK's DexBridge (com.safedk.android.internal.DexBridge): SafeDK is not served.
// The real bridge starts SafeDK's ad monitoring before the app's onCreate; without the SDK there is
// nothing to start.
package com.safedk.android.internal;

import android.app.Application;

public final class DexBridge {
    private DexBridge() {}

    public static void appClassOnCreateBefore(Application application) {
    }
}
