package experiments

import app.dimension.AppRegistry
import app.flavour.StoreFlavour
import app.remoteconfig.RemoteConfigProvider
import ru.talnefen.radio.RadioApp

/**
 * Special-offer experiments. [id] is the offer's id on the backend (`getSpecialOffers`) and the
 * suffix of its preference keys (`accepted_1`, `refused_1`, `failed_1`, `push_sid_1`).
 */
enum class PremiumExperiment(val id: Int, val allowedFlavours: Set<StoreFlavour>) {
    PREMIUM_AFTER_3_DAYS(1, setOf(StoreFlavour.global));

    /** Switched off by remote config: the flag named after the experiment is false. */
    fun isDisabled(): Boolean = !remoteConfig().getBoolean(name)

    /** Switched on for everyone by remote config: the flag `<name>_FORCED` is true. */
    fun isForced(): Boolean = remoteConfig().getBoolean(name + "_FORCED")

    private fun remoteConfig() = AppRegistry.getInstance().get(RemoteConfigProvider::class.java).getDefault()

    companion object {
        /** True while the user holds premium ([RadioApp.isPremium]); the offer is never shown then. */
        @JvmStatic val isPurchased: Boolean
            get() = RadioApp.instance.isPremium

        /**
         * True once the user's premium subscription has expired; the offer is not shown then
         * either. Set by the billing state.
         */
        @JvmStatic var isExpired: Boolean = false
    }
}
