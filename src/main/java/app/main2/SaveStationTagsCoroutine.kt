/*
 * Stores fetched station tags: each response becomes a StationTag built from its radio_id as a
 * number and its tags, and all are inserted or replaced in one transaction.
 */
package app.main2

import ru.talnefen.radio.database.entity.StationTag
import ru.talnefen.radio.network.model.StationTagsResponse
import app.cydevan.DatabaseStationRepository

internal class SaveStationTagsCoroutine(
    private val tags: List<StationTagsResponse>,
    private val repository: MainRepository
) : SuspendFunction {
    override suspend fun run() {
        DatabaseStationRepository.daoSession.stationTagDao.insertOrReplaceInTx(tags.map { r -> StationTag(r.radio_id.toLong(), r.tags) })
    }
}
