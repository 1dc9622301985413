package app.callbacks

import app.common.AppUtils
import app.media.Logger2
import app.timesync.TrueTimeClock
import java.util.Date
import ru.talnefen.radio.specialoffers.network.SpecialOfferResponse

/**
 * Result callbacks of RadioApp's start-up requests; [kind] selects the one that runs (the app's
 * cases of `app/dispatch/DescriptorLambda.kt`, which stays in src/pending):
 * 7 stores the special offers, 8 stores the true time of the offer acceptance, 21 takes the
 * outcome of a resent user event.
 */
class ResultCallback(private val kind: Int) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        when (kind) {
            7 -> {
                // A null list skips the preferences write. Ids are stored as a set, so repeated ids
                // collapse and their order is lost.
                @Suppress("UNCHECKED_CAST")
                val offers = input as List<SpecialOfferResponse>?
                Logger2.tag("SpecialOffer")
                Logger2.log()
                if (offers != null) {
                    val editor = AppUtils.prefs.preferences().edit()
                    editor.putStringSet("offers", offers.map { it.id.toString() }.toSet())
                    editor.putBoolean("has_offers", true)
                    // apply queues the write in the background and does not report failure.
                    editor.apply()
                }
            }
            8 -> {
                val date = input as Date
                TrueTimeClock.store.preferences().edit().putLong("true_time_a", date.time).apply()
            }
            21 -> {
                input as Boolean
            }
            else -> throw IllegalArgumentException("No result callback of kind $kind")
        }
    }
}
