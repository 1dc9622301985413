// Stand-in for Yandex Mobile Ads' MobileAds (com.yandex.mobile.ads.common): the SDK is not served
// and needs Yandex's ad server. Called members only. initialize() reports completion on the main
// thread, as the real SDK does; the consent and logging flags are kept per process.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    private static boolean ageRestrictedUser;
    private static boolean locationConsent;
    private static boolean userConsent;
    private static boolean appAdAnalyticsReporting;
    private static boolean logging;
    private static boolean debugErrorIndicator;

    private MobileAds() {}

    public static void initialize(Context context, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitializationCompleted();
            }
        });
    }

    public static void setAgeRestrictedUser(boolean value) {
        ageRestrictedUser = value;
    }

    public static void setLocationConsent(boolean value) {
        locationConsent = value;
    }

    public static void setUserConsent(boolean value) {
        userConsent = value;
    }

    public static void setAppAdAnalyticsReporting(boolean value) {
        appAdAnalyticsReporting = value;
    }

    public static void enableLogging(boolean value) {
        logging = value;
    }

    public static void enableDebugErrorIndicator(boolean value) {
        debugErrorIndicator = value;
    }
}
