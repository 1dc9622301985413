package handlers

import app.FenveliaHelper
import app.holder.TaggedHolder
import fenvelia.vast.VastHelper
import loading.AdLoadState

/**
 * Failure callbacks chosen by [kind]. Kind 4: an audio ad's request failed ([state] is the
 * VastHelper, [arg] its load callback): the ERROR state is reported and the load ends with false.
 */
class ErrorHandler(val kind: Int, val state: Any?, val arg: Any?) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        when (kind) {
            4 -> {
                (state as VastHelper).reportStatus(TaggedHolder(AdLoadState.ERROR, 17))
                @Suppress("UNCHECKED_CAST")
                (arg as FenveliaHelper).invoke(false)
            }
            else -> throw IllegalArgumentException("No error handler of kind $kind")
        }
    }
}
