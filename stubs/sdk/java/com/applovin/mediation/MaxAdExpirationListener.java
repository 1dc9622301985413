// Stand-in for AppLovin MAX's MaxAdExpirationListener (com.applovin.mediation): the SDK needs
// AppLovin's ad server; with no ad loaded none ever expires.
package com.applovin.mediation;

public interface MaxAdExpirationListener {
    void onExpiredAdReloaded(MaxAd expiredAd, MaxAd newAd);
}
