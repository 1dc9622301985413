package handlers

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdExpirationListener
import timber.log.Timber

/**
 * Told when AppLovin replaced an expired app-open ad with a fresh one; the ad object stays the
 * same, so only the event is logged. [kind] is the call site's number (12: the app-open ad).
 */
class ExpirationListener(private val kind: Int) : MaxAdExpirationListener {
    override fun onExpiredAdReloaded(expiredAd: MaxAd, newAd: MaxAd) {
        Timber.tag("AppOpenAdManager").d("Expired ad reloaded (%d): %s", kind, newAd.adUnitId)
    }
}
