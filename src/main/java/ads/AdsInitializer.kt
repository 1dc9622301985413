/*
 * Receives the initialization callbacks of two ad SDKs and builds the matching app-open handler
 * for each. The handlers are stored on the object from AlarmDaysFormatter.app(), where
 * AdManager.showAppOpenAd finds them. The Yandex callback creates an AppOpenLoader kept in
 * appConfig. The AppLovin callback creates an AppOpenAdManager kept in manager, records
 * consent-related state, and creates and loads the shared banner. Each handler is registered with
 * the process lifecycle, and a load starts right away only when AdManager's enable and block
 * checks pass.
 */
package ads

import core.AlarmDaysFormatter
import callbacks.AppOpenLoadListener
import appopen.AppOpenLoader
import handlers.ExpirationListener
import storage.PrefsHolder
import ru.talnefen.radio.R
import android.app.Application
import android.widget.FrameLayout
import androidx.lifecycle.ProcessLifecycleOwner
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader
import com.yandex.mobile.ads.common.InitializationListener

class AdsInitializer(val application: Application?) : AppLovinSdk.SdkInitializationListener, InitializationListener {

    override fun onInitializationCompleted() {
        val prefs = AlarmDaysFormatter.app()
        val appOpenAdManager = AppOpenLoader().apply {
            this.application = this@AdsInitializer.application
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        }
        // App Open load
        application?.let {
            // The loader exists only when an Application was given. Without one, appConfig still
            // receives an object with no loader, and showAppOpenAd skips it.
            appOpenAdManager.loader = AppOpenAdLoader(it)
            appOpenAdManager.loader?.setAdLoadListener(AppOpenLoadListener(appOpenAdManager))
            if (AdManager.isAppOpenEnabled() && !AdManager.isAppOpenBlocked()) {
                appOpenAdManager.load()
            }
        }
        prefs.appConfig = appOpenAdManager
    }

    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        // Remember whether the privacy settings entry has to be offered
        val newStatus = configuration.consentFlowUserGeography
        // Stores true only for the GDPR geography and false for any other value.
        PrefsHolder.put(newStatus == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR, "DISPLAY_MANAGE_PRIVACY")
        // Default consent only outside the GDPR geography and only where the user has made no choice
        if (newStatus != AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR) {
            if (!AppLovinPrivacySettings.isUserConsentSet(application)) {
                AppLovinPrivacySettings.setHasUserConsent(true, application)
            }
            if (!AppLovinPrivacySettings.isDoNotSellSet(application)) {
                AppLovinPrivacySettings.setDoNotSell(false, application)
            }
        }
        val prefs = AlarmDaysFormatter.app()
        val appOpenAdManager = AppOpenAdManager().apply {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        }
        // App Open load
        application?.let {
            // Setting context is what allows AppOpenAdManager.onResume to call showAppOpenAd. With
            // a null application it stays null, and resumes show nothing.
            appOpenAdManager.context = it
            val adUnitId = it.getString(R.string.max_app_open_id)
            appOpenAdManager.appOpenAd = MaxAppOpenAd(adUnitId, it)
            appOpenAdManager.appOpenAd?.setListener(appOpenAdManager)
            if (AdManager.isAppOpenEnabled() && !AdManager.isAppOpenBlocked()) {
                appOpenAdManager.appOpenAd?.loadAd()
                // Marks a load as in flight so that showAppOpenAd does not start a second one
                // before a load callback clears the flag.
                appOpenAdManager.loading = true
            }
            appOpenAdManager.appOpenAd?.setExpirationListener(ExpirationListener(12))
        }
        prefs.manager = appOpenAdManager
        // Banner load
        val context = AlarmDaysFormatter.app().applicationContext
        // The banner is built only once; later calls reuse the existing view and just reload it.
        if (AdManager.bannerView == null) {
            AdManager.bannerView = MaxAdView(context.getString(R.string.max_banner_id), context)
            val height = context.resources.getDimensionPixelSize(R.dimen.banner_height)
            AdManager.bannerView?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height)
            AdManager.bannerView?.setBackgroundColor(context.getColor(R.color.teal_200))
            AdManager.bannerView?.setListener(BannerAdListener())
        }
        // A container registered through attachBanner before initialization receives the new
        // banner here.
        AdManager.bannerContainer?.let { AdManager.attachBanner(it) }
        // The load runs whether or not banners are enabled; when they are disabled,
        // BannerAdListener hides the container and pauses refresh once the load completes.
        AdManager.bannerView?.loadAd()
    }
}
