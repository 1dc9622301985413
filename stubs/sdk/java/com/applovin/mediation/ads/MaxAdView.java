// Stand-in for AppLovin MAX's banner view MaxAdView (com.applovin.mediation.ads): the SDK needs
// AppLovin's ad server, which can't be had here. Called members only. The view stays empty; every
// load reports a network failure to the listener on the main thread (and is
// recorded in FakeMaxAdServer.requests()).
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;
import com.applovin.mediation.MaxAdViewAdListener;
import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends RelativeLayout {
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        FakeMaxAdServer.request(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new MaxAppOpenAd.NoAdServerError());
            }
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public boolean isAutoRefreshEnabled() {
        return autoRefresh;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }
}
