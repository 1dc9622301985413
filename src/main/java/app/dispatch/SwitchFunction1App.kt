package app.dispatch

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.log.AppLogger
import app.fragment.callbacks.Region
import app.main2.SaveUserCountry
import app.media.Logger2
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import kotlinx.coroutines.launch
import ru.talnefen.radio.ui.fragments.RegionSettingsFragment
import java.util.Objects

/**
 * The app's cases of `SwitchFunction1.kt` (a mixed file whose other cases are serialization and
 * SDK code and stays in src/pending), taken from it: one-argument callbacks, [kind] selects which
 * one runs on [captured]; a wrong argument type throws ClassCastException.
 */
class SwitchFunction1(val captured: Any?, val kind: Int) : (Any?) -> Any? {
    override operator fun invoke(arg: Any?): Any? {
        val target = captured
        when (kind) {
            15 -> {
                val region = arg as Region
                val fragment = target as RegionSettingsFragment
                val countryCode = region.countryCode
                // The region is selected in the adapter first so the list updates at once, and the
                // country is saved afterwards in viewModelScope.
                fragment.regionAdapter.selectRegion(countryCode)
                val viewModel = fragment.viewModel
                viewModel.viewModelScope.launch { SaveUserCountry(viewModel, countryCode).save() }
                return Unit
            }
            21 -> {
                val link = arg as PendingDynamicLinkData?
                val logger = AppLogger.logger
                logger.tag("AppLinking")
                Objects.toString(link)
                Logger2.d()

                // A null link, or one without a deep link, leaves uri null and nothing is opened.
                val uri: Uri? = link?.link
                if (uri != null) {
                    logger.tag("AppLinking")
                    uri.toString()
                    Logger2.d()
                    val queryParameter = uri.getQueryParameter("stationId")
                    if (queryParameter != null) {
                        logger.tag("AppLinking")
                        "handleDeepLinks: stationId - $queryParameter"
                        Logger2.d()
                        // A non-numeric stationId makes toLongOrNull return null, and
                        // then the callback is not invoked.
                        val stationId = queryParameter.toLongOrNull() ?: return Unit
                        @Suppress("UNCHECKED_CAST")
                        (target as (Long) -> Any?).invoke(stationId)
                    }
                }
                return Unit
            }
            else -> throw IllegalArgumentException("No callback of kind $kind")
        }
    }
}
