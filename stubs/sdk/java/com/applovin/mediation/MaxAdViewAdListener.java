// Stand-in for AppLovin MAX's MaxAdViewAdListener (com.applovin.mediation): the SDK needs
// AppLovin's ad server. Same callbacks as the real listener.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
