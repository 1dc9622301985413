// Stand-in for Yandex Mobile Ads' AdRequestError (com.yandex.mobile.ads.common): the SDK is not
// served. Called members only.
package com.yandex.mobile.ads.common;

public final class AdRequestError {
    /** Yandex's code for a request that could not reach the ad server (AdRequestError.Code.NETWORK_ERROR). */
    public static final int NETWORK_ERROR = 3;

    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
