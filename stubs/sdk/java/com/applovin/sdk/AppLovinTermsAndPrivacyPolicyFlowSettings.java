// Stand-in for AppLovin MAX's terms and privacy policy flow settings (com.applovin.sdk): the SDK
// needs AppLovin's ad server. Called members only; the values are kept.
package com.applovin.sdk;

import android.net.Uri;

public final class AppLovinTermsAndPrivacyPolicyFlowSettings {
    private boolean enabled;
    private Uri privacyPolicyUri;
    private Uri termsOfServiceUri;

    AppLovinTermsAndPrivacyPolicyFlowSettings() {}

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPrivacyPolicyUri(Uri uri) {
        this.privacyPolicyUri = uri;
    }

    public Uri getPrivacyPolicyUri() {
        return privacyPolicyUri;
    }

    public void setTermsOfServiceUri(Uri uri) {
        this.termsOfServiceUri = uri;
    }

    public Uri getTermsOfServiceUri() {
        return termsOfServiceUri;
    }
}
