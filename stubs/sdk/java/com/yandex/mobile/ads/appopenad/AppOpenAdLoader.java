// Stand-in for Yandex Mobile Ads' AppOpenAdLoader (com.yandex.mobile.ads.appopenad): the SDK is not
// served and needs Yandex's ad server. Called members only. Every load reports a network failure to
// the listener on the main thread.
package com.yandex.mobile.ads.appopenad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public class AppOpenAdLoader {
    private AppOpenAdLoadListener listener;

    public AppOpenAdLoader(Context context) {
    }

    public void setAdLoadListener(AppOpenAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(new AdRequestError(AdRequestError.NETWORK_ERROR, "No ad server"));
            }
        });
    }
}
