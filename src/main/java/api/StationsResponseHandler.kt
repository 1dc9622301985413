package api

import app.metadata.StationFetchCallback
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import ru.talnefen.radio.database.entity.Station

/**
 * Fuel handler of the catalogue request (`getRadiostation`) for MainViewModel.fetchRemoteStations.
 * The answer goes through StationFetchCallback (parsing; on the first attempt, [lastUpdate] 0, a
 * failed request falls back to the bundled [fallbackJson]) and RadioSplitContinuation (radios
 * with status 1 are to be stored, all others deleted; the last radio's last_update is the new
 * timestamp).
 *
 * [onSuccess] gets (fromAsset, lastUpdate, updated, deleted). An answer without radios counts as
 * success with the stored [lastUpdate] and empty lists. [onError] gets the failure when nothing
 * is delivered otherwise: a failed request with no fallback, or an answer with success false.
 * A body that does not parse is only logged by StationFetchCallback, and neither runs.
 */
class StationsResponseHandler(
    private val onSuccess: (Boolean, Long, List<Station>, List<Station>) -> Unit,
    private val onError: (Throwable) -> Unit,
    private val lastUpdate: Long,
    private val fallbackJson: String?,
) : (Request, Response, Result<ByteArray, FuelError>) -> Unit {

    override fun invoke(request: Request, response: Response, result: Result<ByteArray, FuelError>) {
        // StationFetchCallback answers a failure only when it can fall back to the bundled list
        if (result is Result.Failure && (lastUpdate != 0L || fallbackJson == null)) {
            onError(result.error)
            return
        }
        val text: Result<String, FuelError> = when (result) {
            is Result.Success -> Result.success(String(result.value, Charsets.UTF_8))
            is Result.Failure -> Result.error(result.error)
        }
        val onEmpty = { onSuccess(false, lastUpdate, emptyList(), emptyList()) }
        StationFetchCallback(::deliver, onEmpty, lastUpdate, fallbackJson).invoke(request, response, text)
    }

    /** [fetched] is false for the bundled list. */
    private fun deliver(success: Boolean, fetched: Boolean, time: Long, updated: List<Station>, deleted: List<Station>) {
        if (success) {
            onSuccess(!fetched, time, updated, deleted)
        } else {
            onError(IllegalStateException("getRadiostation answered success=false"))
        }
    }
}
