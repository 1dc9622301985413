// Stand-in for Yandex Mobile Ads' AppOpenAdLoadListener (com.yandex.mobile.ads.appopenad): the SDK
// is not served.
package com.yandex.mobile.ads.appopenad;

import com.yandex.mobile.ads.common.AdRequestError;

public interface AppOpenAdLoadListener {
    void onAdLoaded(AppOpenAd appOpenAd);

    void onAdFailedToLoad(AdRequestError error);
}
