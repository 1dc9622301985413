/*
 * Sets up the whole app at process start, before any activity runs. The class constructor fills in
 * default HTTP headers and records the companion `instance`. `onCreate` then runs in a fixed
 * order: remote config fetch and listeners, stored preferences and offers, true-time sync,
 * resending failed user events, first-launch reporting and launch-id rotation, A/B test cases, the
 * image loader, lifecycle tracking, and the ad SDKs. The companion gives static access to the
 * instance and to remote config flags.
 */
package ru.talnefen.radio

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Process
import android.preference.PreferenceManager
import androidx.core.content.edit
import androidx.multidex.MultiDex
import app.abtest.ABTestConfiguration
import app.abtest.AbTestHost
import app.abtest.AbTestManager
import app.activity.ActivityTracker
import ads.AdsInitializer
import ads.AppOpenAdManager
import app.builder.ContextBuilder
import app.callbacks.ResultCallback
import app.common.AppUtils
import appopen.AppOpenLoader as AppConfig
import app.defaults.ConfigListener
import app.dimension.AppRegistry
import app.dimension.DimensionUtils
import app.fetch.FetchCompleteListener
import app.flavour.StoreFlavour
import features.Feature
import app.flow.AppScope
import app.flow.FlowStarter
import app.flow.StateFlowHolder
import app.holder.ConfigHolder
import app.lifecycle.LifecycleHolder
import app.locale.CountryCallback
import app.locale.CountryInfo
import app.logging.AppLog
import app.logging.Logs
import app.metadata.FuelResultHandler
import app.metadata.OffersHandler
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.Fuel
import app.notify.FetchTask
import app.options.BuilderOptions
import premium.PremiumManager
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import app.remoteconfig.RemoteConfigProvider
import app.remoteconfig.RemoteConfigSettings
import app.storage.PreferenceStore
import app.timesync.TrueTimeClock
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.google.android.gms.tasks.Tasks
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import com.yandex.mobile.ads.common.MobileAds
import java.nio.charset.StandardCharsets
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.launch

/**
 * The Application class, also acting as the host for A/B tests.
 */
class RadioApp : Application(), AbTestHost {

    init {
        // Assigned during construction, before `attachBaseContext` or `onCreate`, so
        // `RadioApp.instance` can be read from any code that runs after the object exists.
        instance = this
        // Default headers for every HTTP request, unless already configured
        val headers = FuelManager.instance.baseHeaders?.toMutableMap() ?: LinkedHashMap()
        // Existing base headers are copied and kept, and each default is added only when its key
        // is missing; if no headers were set yet, a new LinkedHashMap starts empty.
        if (headers["Keep-Alive"] == null) {
            headers["Keep-Alive"] = "timeout=5,max=200"
        }
        if (headers["Cache-Control"] == null) {
            headers["Cache-Control"] = "max-age=600"
        }
        FuelManager.instance.baseHeaders = headers
    }

    /**
     * `valueOf` throws IllegalArgumentException if the enum has no constant named "global", which
     * would fail app construction.
     */
    val flavourStore = ABTestConfiguration(StoreFlavour.valueOf("global"))

    val self: RadioApp
        get() = this@RadioApp

    /**
     * Lazy, so the AbTestManager is built only on first `.value`; `onCreate` does that when it
     * populates the test cases.
     */
    val appStateLazy = lazy { AbTestManager(self) }

    var manager: AppOpenAdManager? = null
    /**
     * Whether the user holds premium: no ads, no premium offer. False ("unpaid") until the billing
     * state reports a purchase.
     */
    var isPremium = false
    var appConfig: AppConfig? = null
    var initialized = false

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installed here so that classes from secondary dex files can be loaded by the time
        // `onCreate` runs.
        MultiDex.install(this)
    }

    override fun onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lru/talnefen/radio/RadioApp;->onCreate()V")
        DexBridge.appClassOnCreateBefore(this)
        super.onCreate()
        // The builder is cleared first and then rebuilt from the application context, so later
        // users of ConfigHolder get a context that lives for the whole process.
        ConfigHolder.contextBuilder = null
        val options = BuilderOptions()
        options.context = applicationContext
        ConfigHolder.contextBuilder = ContextBuilder(options)
        // Any exception thrown while setting up remote config is swallowed, so startup goes on
        // without fresh config values.
        try {
            val config = AppRegistry.getInstance()
                .get(RemoteConfigProvider::class.java).getDefault()
            val settings = RemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(43200L)
                .build()
            Tasks.call(
                config.executor, FetchTask(1, config, settings)
            )
            config.refresh()
            config.fetchAndActivate().addOnCompleteListener(FetchCompleteListener(this, 12))

            val listener = ConfigListener(this, 1)
            val registry = config.realtimeListeners
            // Adding the listener and starting the registry happen under the registry's own lock,
            // so other code that locks the same object sees both steps together.
            synchronized(registry) {
                registry.listeners.add(listener)
                registry.start()
            }
        } catch (e: Exception) {}

        val log = AppLog.logs
        log.tag("RadioApp")
        Logs.d()

        val flavour = StoreFlavour.valueOf("global")

        AppUtils.prefs = PreferenceStore(applicationContext)
        // The flag is read with a default of false, so a fresh install requests special offers;
        // the request repeats on each start until "has_offers" becomes true.
        if (!AppUtils.prefs.preferences().getBoolean("has_offers", false)) {
            val callback = ResultCallback(7)
            log.tag("OffersFuelUtils")
            Logs.d()
            Fuel.get("https://backend.example/api/v1/offers/getSpecialOffers")
                .response(OffersHandler(callback, 1))
        }
        // Written on every start, so "current_version" always holds 266 once this line has run.
        AppUtils.prefs.preferences().edit().putInt("current_version", 266).apply()
        AppUtils.prefs.preferences().edit().putInt("flavour", flavour.ordinal).apply()

        // Loads the stored premium progress into the two flows, so anything observing them starts
        // with the saved values.
        PremiumManager.progressFlow.value = PremiumManager.getShownScreens(this)
        PremiumManager.thresholdFlow.value = PremiumManager.getLastCompletedDay(this)

        TrueTimeClock.store = PreferenceStore(this)
        // Time requests happen only when a stored time already exists, and each request runs only
        // while its own key is still zero.
        if (TrueTimeClock.storedTime() > 0L) {
            if (TrueTimeClock.store.preferences().getLong("true_time_a", 0L) == 0L) {
                TrueTimeClock.requestTime(ResultCallback(8))
            }
            if (TrueTimeClock.store.preferences().getLong("true_time_b", 0L) == 0L) {
                TrueTimeClock.syncTrueTime()
            }
        }

        PremiumManager.getStore(this)
        AppUtils.app = this

        // Resend user events that failed to be delivered earlier
        val eventPrefs = getSharedPreferences("user_events", 0)
        val failedEvents = eventPrefs.getStringSet("failed", emptySet()) ?: emptySet()
        // Iterates over a copy, because the set returned by `getStringSet` must not be changed in
        // place and may be edited while the resends are in flight.
        for (fullBody in failedEvents.toSet()) {
            try {
                val callback = ResultCallback(21)
                AppLog.logs.tag("EventsFuelUtils")
                "sendEvent: " + fullBody
                Logs.d()
                val request = Fuel.post("https://backend.example/api/v1/user/eventUser", null)
                val charset = StandardCharsets.UTF_8
                // Each stored body is posted again as UTF-8; an exception is printed and the loop
                // moves on to the next event.
                request.body(fullBody, charset)
                    .responseString(FuelResultHandler(4, fullBody, callback))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        val myPid = Process.myPid()
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Finds this process's name by matching the pid; if the list is empty or has no match, the
        // name stays null and first-launch reporting is skipped.
        var runningApp: String? = null
        for (service in manager.runningAppProcesses.orEmpty()) if (service.pid == myPid) runningApp =
            service.processName
        // "shared_first_launch_id" is still 0 only before the write further down has ever run, so
        // this block fires just on the first launch; it must stay above that write. Processes
        // whose name contains "Metrica" are left out.
        if (runningApp != null && !runningApp.contains("Metrica") &&
            getSharedPreferences("radio", 0)
                .getLong("shared_first_launch_id", 0) == 0L
        ) {
            val country = CountryInfo(Locale.getDefault().country)
            DimensionUtils.submitCountry(
                country, applicationContext, Logs(country, 5), CountryCallback(this, 0)
            )

            val prefs = AppUtils.prefs
            // Reads the value stored a few lines earlier, so on a first launch "install_version"
            // becomes 266.
            val currentVersion = prefs.preferences().getInt("current_version", -1)
            prefs.preferences().edit().putInt("install_version", currentVersion).apply()
        }

        log.tag("RadioApp")
        Logs.d()
        val prefs = getSharedPreferences("radio", 0)
        // Rotates launch ids: the old id moves to "shared_prev_launch_id" and a new random id
        // replaces it. On a first launch the previous id is 0.
        val previousLaunchId = prefs.getLong("shared_first_launch_id", 0L)
        val launchId = Random.nextLong()
        log.tag("RadioApp")
        Logs.d()
        log.tag("RadioApp")
        Logs.d()

        prefs.edit()
            .putLong("shared_prev_launch_id", previousLaunchId)
            .putLong("shared_first_launch_id", launchId)
            .apply()

        // The first access to the lazy manager happens here, which builds the AbTestManager.
        appStateLazy.value.populateTestCases()

        val imageBuilder = Picasso.Builder(this)
        // 50 * 1048576 gives 52,428,800 bytes (50 MiB) of disk cache in cacheDir.
        val downloader = OkHttp3Downloader(cacheDir, 50 * 1048576L)
        imageBuilder.downloader(downloader)
        // Picasso accepts a singleton only once, and it must be set before anything asks for the
        // default instance.
        Picasso.setSingletonInstance(imageBuilder.build())

        registerActivityLifecycleCallbacks(LifecycleHolder.callbacks)

        val stateHolder = StateFlowHolder(LifecycleHolder.stateFlow, 1)
        // Starts collecting the lifecycle state flow in the app-wide coroutine scope.
        AppScope.scope.launch(block = FlowStarter(stateHolder, null))
        registerActivityLifecycleCallbacks(ActivityTracker())

        // Ads are initialised only in the main process
        val currentPid = Process.myPid()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        var processName: String? = null
        val processes = activityManager.runningAppProcesses
        if (processes != null) {
            for (info in processes) {
                if (info.pid == currentPid) {
                    processName = info.processName
                    break
                }
            }
        }
        // Runs only in the process named after the package; other processes of the app, or a name
        // that could not be found, skip ad setup.
        if (processName != null && processName == packageName) {
            val adsApiKey = getString(R.string.ads_api_key)
            val sdkInitializationConfiguration =
                AppLovinSdkInitializationConfiguration.builder(adsApiKey, this)
                    .setMediationProvider("max")
                    .build()

            // Settings are changed before `initialize` is called, so the SDK starts with the terms
            // flow turned on, verbose logging off and sound muted.
            val sdkSettings = AppLovinSdk.getInstance(this).settings
            sdkSettings.getTermsAndPrivacyPolicyFlowSettings().apply {
                setEnabled(true)
                setPrivacyPolicyUri(Uri.parse("https://policy.example/terms"))
                setTermsOfServiceUri(Uri.parse("https://policy.example/terms"))
            }

            sdkSettings.setVerboseLogging(false)
            sdkSettings.isMuted = true
            AppLovinSdk.getInstance(this)
                .initialize(sdkInitializationConfiguration, AdsInitializer(this))

            val preferences = PreferenceManager.getDefaultSharedPreferences(this)
            preferences.edit {
                putInt("IABTCF_gdprApplies", 0)
                putString("IABTCF_PurposeConsents", "11111")
                putString("IABTCF_VendorConsents", "111")
            }

            MobileAds.initialize(this, AdsInitializer(this))
            MobileAds.setAgeRestrictedUser(false)
            MobileAds.setLocationConsent(true)
            MobileAds.setUserConsent(true)
            MobileAds.setAppAdAnalyticsReporting(true)
            MobileAds.enableLogging(false)
            MobileAds.enableDebugErrorIndicator(false)
        }
    }

    companion object {
        /**
         * Set in the class's init block; reading it before any RadioApp exists throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: RadioApp

        /** Whether remote config leaves [feature] switched on. */
        @JvmStatic
        fun isFeatureEnabled(feature: Feature): Boolean =
            AppRegistry.getInstance().get(RemoteConfigProvider::class.java).getDefault().getBoolean(feature.name)

        /**
         * Reads six values from the default remote config and passes each to `ConfigHolder.check`
         * together with its key name.
         */
        @JvmStatic
        fun logRemoteConfigValues() {
            val component = AppRegistry.getInstance().get(RemoteConfigProvider::class.java)
            val remoteConfig = component.getDefault()

            val launchCount = remoteConfig.getLong("FB_CONFIG_N_LAUNCH_APP")
            val bannerEnabled = remoteConfig.getBoolean("FB_CONFIG_ENABLE_BANNER")
            val appOpenEnabled = remoteConfig.getBoolean("FB_CONFIG_ENABLE_APP_OPEN")
            val appOpenDailyCap = remoteConfig.getLong("FB_APP_OPEN_DAILY_CAP")
            val appOpenCooldown = remoteConfig.getLong("FB_APP_OPEN_COOLDOWN")
            val maxAttemptRequest = remoteConfig.getLong("FB_MAX_ATTEMPT_REQUEST")
            ConfigHolder.check(launchCount, "FB_CONFIG_N_LAUNCH_APP")
            ConfigHolder.check(bannerEnabled, "FB_CONFIG_ENABLE_BANNER")
            ConfigHolder.check(appOpenEnabled, "FB_CONFIG_ENABLE_APP_OPEN")
            ConfigHolder.check(appOpenDailyCap, "FB_APP_OPEN_DAILY_CAP")
            ConfigHolder.check(appOpenCooldown, "FB_APP_OPEN_COOLDOWN")
            ConfigHolder.check(maxAttemptRequest, "FB_MAX_ATTEMPT_REQUEST")
        }
    }
}
