/*
 * Listens to the process lifecycle and to one MaxAppOpenAd's callbacks. On each resume it asks
 * AdManager to show an app-open ad and restarts banner refresh; on pause it stops banner refresh.
 * Display callbacks record today's display count and the display time, which AdManager's cap and
 * cooldown checks read. Load callbacks keep the loading flag and a bounded retry count.
 */
package ads

import core.AlarmDaysFormatter
import storage.PrefsHolder
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.sdk.AppLovinSdk
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AppOpenAdManager : MaxAdListener, DefaultLifecycleObserver{

    var context: Context? = null
    var appOpenAd: MaxAppOpenAd? = null
    /**
     * Consecutive failed loads since the last success; reset to 0 in onAdLoaded.
     */
    var loadAttempts: Int = 0
    var loading: Boolean = false

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {
        // context is set only once the AppLovin SDK is ready, so resumes before that skip the ad.
        if (context != null) AdManager.showAppOpenAd()
        if (AppLovinSdk.getInstance(AlarmDaysFormatter.app()).isInitialized && AdManager.isBannerEnabled())
            AdManager.bannerView?.startAutoRefresh()
    }

    override fun onPause(owner: LifecycleOwner) {
        if (AppLovinSdk.getInstance(AlarmDaysFormatter.app()).isInitialized) {
            AdManager.bannerView?.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
            AdManager.bannerView?.stopAutoRefresh()
        }
    }

    override fun onStop(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun onAdLoaded(ad: MaxAd) {
        loadAttempts = 0
        loading = false
    }

    override fun onAdDisplayed(ad: MaxAd) {
        val counterToday = (PrefsHolder.store.get("APP_OPEN_COUNTER_TODAY", mutableMapOf<String, Int>()) as MutableMap<String, Int>)
        val dateKey = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
        val n = (counterToday[dateKey] ?: 0) + 1
        // Clearing keeps only today's key, so yesterday's count is dropped and today's count
        // starts at 1.
        counterToday.clear()
        counterToday[dateKey] = n
        PrefsHolder.put(counterToday, "APP_OPEN_COUNTER_TODAY")
        PrefsHolder.put(System.currentTimeMillis(), "APP_OPEN_LAST_DISPLAY_TIME")
    }

    override fun onAdHidden(ad: MaxAd) {
        // Reloads after the ad is dismissed unless today's cap is met; the cooldown is checked
        // later in showAppOpenAd.
        if (!AdManager.isDailyCapReached()) {
            appOpenAd?.loadAd()
            loading = true
        }
    }

    override fun onAdClicked(ad: MaxAd) {}
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) { appOpenAd?.loadAd(); loading = true}

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        loading = false
        val maxAttempts = PrefsHolder.store.get("FB_MAX_ATTEMPT_REQUEST", 2L) as Long
        loadAttempts += 1
        // With the default of 2, the first and second failures each schedule a retry 90 seconds
        // later on the main thread. The third failure stops retrying until a successful load
        // resets the count.
        if (loadAttempts <= maxAttempts) {
            Handler(Looper.getMainLooper()).postDelayed({
                appOpenAd?.loadAd()
                loading = true
            }, 90000L)
        }
    }

}
