package app.locale

import ru.talnefen.radio.RadioApp
import timber.log.Timber

/** Takes the country the backend found for the user at first launch ([kind] 0: RadioApp). */
class CountryCallback(private val app: RadioApp, private val kind: Int) : (String) -> Unit {
    override fun invoke(country: String) {
        Timber.tag("RadioApp").d("User country (%d): %s", kind, country)
    }
}
