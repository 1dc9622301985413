/*
 * Keeps the shared banner container's visibility in step with load results. After a load the
 * container is visible only while AdManager still allows banners, and any load failure hides it.
 */
package ads

import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError

class BannerAdListener : MaxAdViewAdListener {
    override fun onAdLoaded(ad: MaxAd) {
        if (AdManager.isBannerEnabled()) {
            AdManager.bannerContainer?.visibility = View.VISIBLE
        } else {
            AdManager.bannerContainer?.visibility = View.GONE
            // isBannerEnabled is checked again at load time, so a banner that is no longer allowed
            // also has its refresh paused.
            AdManager.pauseBannerRefresh()
        }
    }
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        AdManager.bannerContainer?.visibility = View.GONE
    }
    override fun onAdDisplayed(ad: MaxAd) { }
    override fun onAdHidden(ad: MaxAd) { }
    override fun onAdClicked(ad: MaxAd) { }
    override fun onAdExpanded(ad: MaxAd) { }
    override fun onAdCollapsed(ad: MaxAd) { }
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) { }
}
