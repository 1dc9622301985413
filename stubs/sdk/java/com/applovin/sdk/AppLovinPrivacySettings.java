// Stand-in for AppLovin MAX's AppLovinPrivacySettings (com.applovin.sdk): the SDK needs AppLovin's
// ad server. Called members only; the flags are kept per process.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    private static boolean hasUserConsent;
    private static boolean doNotSell;

    private AppLovinPrivacySettings() {}

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        AppLovinPrivacySettings.hasUserConsent = hasUserConsent;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        AppLovinPrivacySettings.doNotSell = doNotSell;
    }

    public static boolean isDoNotSell(Context context) {
        return doNotSell;
    }
}
