package app.abtest

import android.content.SharedPreferences
import ru.talnefen.radio.RadioApp

/**
 * The app's A/B tests, kept in the `abtest` preferences. A test's cases are drawn for one test
 * configuration ([ABTestConfiguration]): when the app runs under another configuration (another
 * store flavour) the cases drawn before no longer hold.
 */
class AbTestManager(val provider: AbTestHost) {

    val prefs: SharedPreferences by lazy {
        (provider as RadioApp).self.getSharedPreferences("abtest", 0)
    }

    /**
     * Makes the stored test cases those of the host's current configuration: cases stored under
     * another store flavour are dropped and the current flavour is recorded.
     */
    fun populateTestCases() {
        val flavour = (provider as RadioApp).flavourStore.storeFlavour.name
        if (prefs.getString(KEY_FLAVOUR, null) != flavour) {
            prefs.edit().clear().putString(KEY_FLAVOUR, flavour).apply()
        }
    }

    companion object {
        private const val KEY_FLAVOUR = "flavour"

        /** The one manager of [app], built on first use (RadioApp.appStateLazy). */
        @JvmStatic
        fun getInstance(app: RadioApp): AbTestManager = app.appStateLazy.value
    }
}
