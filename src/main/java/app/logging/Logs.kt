package app.logging

import app.locale.CountryInfo
import app.media.Logger2
import timber.log.Timber

/**
 * Failure callbacks that only log ([kind] 5: the first-launch country lookup failed, [captured] is
 * the locale's [CountryInfo]); [d] logs a debug line through [Logger2].
 */
class Logs(private val captured: Any?, private val kind: Int) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        when (kind) {
            5 -> Timber.tag("RadioApp").w(error, "Country lookup failed, locale country %s", (captured as CountryInfo).country)
            else -> throw IllegalArgumentException("No log callback of kind $kind")
        }
    }

    companion object {
        @JvmStatic fun d() = Logger2.d()
    }
}
