// Stand-in for Yandex Mobile Ads' AppOpenAd (com.yandex.mobile.ads.appopenad): the SDK is not
// served and no ad is ever loaded, so nothing implements it here.
package com.yandex.mobile.ads.appopenad;

import android.app.Activity;

public interface AppOpenAd {
    void show(Activity activity);
}
