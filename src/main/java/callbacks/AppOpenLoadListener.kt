package callbacks

import appopen.AppOpenLoader
import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener
import com.yandex.mobile.ads.common.AdRequestError
import timber.log.Timber

/** Keeps a loaded Yandex app-open ad on its [AppOpenLoader]; a failed load leaves it without one. */
class AppOpenLoadListener(private val appOpenLoader: AppOpenLoader) : AppOpenAdLoadListener {
    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        appOpenLoader.appOpenAd = appOpenAd
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        appOpenLoader.appOpenAd = null
        Timber.tag("AppOpenLoader").d("App open ad failed to load: %d %s", error.code, error.description)
    }
}
