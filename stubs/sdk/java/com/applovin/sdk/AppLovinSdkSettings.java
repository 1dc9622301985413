// Stand-in for AppLovin MAX's AppLovinSdkSettings (com.applovin.sdk): the SDK needs AppLovin's ad
// server. Called members only; the values are kept and read back.
package com.applovin.sdk;

public final class AppLovinSdkSettings {
    private final AppLovinTermsAndPrivacyPolicyFlowSettings termsAndPrivacyPolicyFlowSettings =
            new AppLovinTermsAndPrivacyPolicyFlowSettings();
    private boolean verboseLogging;
    private boolean muted;

    AppLovinSdkSettings() {}

    public AppLovinTermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return termsAndPrivacyPolicyFlowSettings;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public boolean isVerboseLoggingEnabled() {
        return verboseLogging;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }
}
