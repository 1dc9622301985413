package appopen

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader
import com.yandex.mobile.ads.common.AdRequestConfiguration
import ru.talnefen.radio.R

/**
 * The Yandex app-open ad: [loader] fetches it, [appOpenAd] holds it once loaded (set by
 * callbacks.AppOpenLoadListener) until AdManager.showAppOpenAd shows it. Kept on the app as
 * `appConfig`; it observes the process lifecycle without acting on it, showing is AdManager's.
 */
class AppOpenLoader : DefaultLifecycleObserver {
    var application: Application? = null
    var loader: AppOpenAdLoader? = null
    var appOpenAd: AppOpenAd? = null

    /** Asks for an app-open ad; does nothing before [application] and [loader] are set. */
    fun load() {
        val app = application ?: return
        loader?.loadAd(AdRequestConfiguration.Builder(app.getString(R.string.yandex_app_open_id)).build())
    }
}
