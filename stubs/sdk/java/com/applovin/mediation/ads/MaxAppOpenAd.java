// Stand-in for AppLovin MAX's MaxAppOpenAd (com.applovin.mediation.ads): the SDK needs AppLovin's
// ad server, which can't be had here. Called members only. Every load reports a network failure to
// the listener on the main thread, so the ad is never ready and showAd() has nothing to show; only a
// test's FakeMaxAdServer.appOpenFill makes a load succeed, and then showAd() shows it and the user
// closes it at once (onAdDisplayed, then onAdHidden).
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdExpirationListener;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxAppOpenAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAdExpirationListener expirationListener;
    private volatile boolean ready;

    public MaxAppOpenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setExpirationListener(MaxAdExpirationListener listener) {
        this.expirationListener = listener;
    }

    public void loadAd() {
        FakeMaxAdServer.request(adUnitId);
        boolean fill = FakeMaxAdServer.appOpenFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                ready = true;
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            } else if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new NoAdServerError());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows the loaded ad once; like MAX, an ad that is not ready is not shown. */
    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        FakeMaxAdServer.show(adUnitId);
        if (listener != null) {
            listener.onAdDisplayed(ad);
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdHidden(ad));
        }
    }

    private final MaxAd ad = this::getAdUnitId;

    /** The failure every load reports: there is no ad server to ask. */
    static final class NoAdServerError implements MaxError {
        @Override
        public int getCode() {
            return NETWORK_ERROR;
        }

        @Override
        public String getMessage() {
            return "No ad server";
        }
    }
}
