// Stand-in for AppLovin MAX's MaxAd (com.applovin.mediation): the SDK needs AppLovin's ad server,
// so no ad is ever delivered. Kept for the listener signatures.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
