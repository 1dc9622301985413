// Stand-in for SafeDK's logger (com.safedk.android.utils.Logger): SafeDK is not served. Only the
// call the app makes; the line goes to the Android log under the tag "SafeDK".
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private Logger() {}

    public static int d(String message) {
        return Log.d("SafeDK", message);
    }
}
