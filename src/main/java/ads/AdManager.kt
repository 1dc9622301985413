/*
 * Decides whether ads are shown, and shares one banner view and its container across screens. Each
 * gate combines a premium flag, remote-config switches stored in PrefsHolder and a launch-count
 * threshold. App-open ads are also limited by a cooldown in minutes and a daily cap, both read
 * from values that AppOpenAdManager writes when an ad is displayed. showAppOpenAd tries the loader
 * kept in appConfig first and falls back to the Max manager kept in manager. AdsInitializer fills
 * bannerView, appConfig and manager when each SDK finishes initializing.
 */
package ads

import core.AlarmDaysFormatter
import app.activity.ActivityTracker
import storage.PrefsHolder
import android.view.View
import android.widget.LinearLayout
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import java.text.SimpleDateFormat
import java.util.Locale

object AdManager {

    /**
     * Created by AdsInitializer only after the AppLovin SDK is ready and null before that, so an
     * early attachBanner just records the container.
     */
    var bannerView: MaxAdView? = null
    /**
     * Last container passed to attachBanner; BannerAdListener shows or hides it according to load
     * results.
     */
    var bannerContainer: LinearLayout? = null

    fun attachBanner(container: LinearLayout) {
        bannerContainer = container
        // A disabled banner has its refresh paused and its container hidden, and the view itself
        // is left where it was.
        if (!isBannerEnabled()) {
            pauseBannerRefresh()
            bannerContainer?.visibility = View.GONE
            return
        }
        bannerView?.let {
            (it.parent as LinearLayout?)?.removeAllViews()
            container.removeAllViews()
            container.addView(it)
            container.visibility = View.VISIBLE
        }
    }

    fun showAppOpenAd() {
        val prefs = AlarmDaysFormatter.app()
        val appOpenAdManager = prefs.manager
        val appOpenLoader = prefs.appConfig
        val activity = ActivityTracker.currentActivity
        // App open ad
        if (appOpenLoader != null) {
            // The loader path needs a loader and a foreground activity. After a show it returns,
            // so the Max path below is not tried as well. If appOpenAd is still null, control
            // falls through to the Max path.
            if (isAppOpenEnabled() && !isAppOpenBlocked() && appOpenLoader.loader != null && activity != null) {
                appOpenLoader.appOpenAd?.let {
                    it.show(activity)
                    return
                }
            }
        }
        // Max SDK
        if (appOpenAdManager != null) {
            if (isAppOpenEnabled() && !isAppOpenBlocked()) {
                val app_open_ad = appOpenAdManager.appOpenAd
                // The Max path runs only once the AppLovin SDK reports itself initialized.
                if (app_open_ad != null && AppLovinSdk.getInstance(appOpenAdManager.context).isInitialized) {
                    if (app_open_ad.isReady) {
                        app_open_ad.showAd()
                    } else if (!appOpenAdManager.loading && !isCooldownReached()) {
                        app_open_ad.loadAd()
                        appOpenAdManager.loading = true
                    }
                }
            }
        }
    }

    fun isBannerEnabled(): Boolean {
        // True only for non-premium users with the remote switch on and enough launches. For
        // example, 3 launches against the default threshold of 4 gives false, and the 4th launch
        // gives true.
        val countLaunchApp = PrefsHolder.store.get("COUNT_TIME_LAUNCH_APP", 0L) as Long
        val permitLaunchApp = PrefsHolder.store.get("FB_CONFIG_N_LAUNCH_APP", 4L) as Long
        val adBannerEnable = PrefsHolder.store.get("FB_CONFIG_ENABLE_BANNER", true) as Boolean
        return !AlarmDaysFormatter.app().isPremium && adBannerEnable && countLaunchApp >= permitLaunchApp
    }

    fun pauseBannerRefresh() {
        if (AppLovinSdk.getInstance(AlarmDaysFormatter.app()).isInitialized) {
            bannerView?.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
            bannerView?.stopAutoRefresh()}
    }

    /**
     * Returns true while the app is still inside the window after the last display. A stored 0
     * turns the cooldown off, and no recorded display means it never applies. Example: with the
     * default of 1 minute and a display 30 s ago, 30000 < 60000, so true.
     */
    fun isCooldownReached(): Boolean {
        val minutes = PrefsHolder.store.get("FB_APP_OPEN_COOLDOWN", 1L) as Long?
        val lastShown = PrefsHolder.store.get("APP_OPEN_LAST_DISPLAY_TIME", null) as Long?
        if (minutes == 0L) return false
        return lastShown != null && System.currentTimeMillis() - lastShown < minutes!! * 60 * 1000L
    }

    /**
     * Reads the date-keyed map that AppOpenAdManager.onAdDisplayed writes; a missing key for today
     * counts as 0, so the cap starts over each day. A cap of 0 means unlimited, and with the
     * default of 1 a single display today blocks further ones.
     */
    fun isDailyCapReached(): Boolean {
        val cap = PrefsHolder.store.get("FB_APP_OPEN_DAILY_CAP", 1L) as Long?
        val today = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(java.util.Date())
        val countToday = (PrefsHolder.store.get("APP_OPEN_COUNTER_TODAY", mutableMapOf<String, Int>() ) as MutableMap<String, Int>)[today] ?: 0
        if (cap == 0L) return false
        return countToday >= cap!!
    }

    /**
     * Callers pair this with isAppOpenEnabled before loading or showing an app-open ad.
     */
    fun isAppOpenBlocked(): Boolean {
        return isDailyCapReached() || isCooldownReached()
    }

    /**
     * Same gate as isBannerEnabled with its own remote switch; both share the launch-count
     * threshold.
     */
    fun isAppOpenEnabled(): Boolean {
        val countLaunchApp = PrefsHolder.store.get("COUNT_TIME_LAUNCH_APP", 0L) as Long
        val permitLaunchApp = PrefsHolder.store.get("FB_CONFIG_N_LAUNCH_APP", 4L) as Long
        val adAppOpenEnable = PrefsHolder.store.get("FB_CONFIG_ENABLE_APP_OPEN", true) as Boolean
        return !AlarmDaysFormatter.app().isPremium && adAppOpenEnable && countLaunchApp >= permitLaunchApp
    }
}
