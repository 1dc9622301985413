/*
 * Filters a list of stations against a search query and schedules a delayed report of each search.
 * search first trims premium stations when purchase is required but missing. It then matches the
 * normalized query against station names in several variants: without the word radio, with or
 * without a space before fm, and as ordered words inside the first name token. Results are merged
 * by station id and reordered by genre. When no name matches, it falls back to a tag search in the
 * database. scheduleSearchLog uses the Debouncer's handler and pending task, so only the last
 * search made within 2.5 seconds is posted.
 */
package app.search

import android.os.Handler
import app.core.Debouncer
import app.lists.ListUtils
import app.log.AppLogger
import app.matching.AlarmDaysFormatter
import app.sorting.GenreComparator
import app.cydevan.DatabaseAccess
import app.cydevan.DatabaseStationRepository
import app.text.Tokenizer
import ru.talnefen.radio.database.entity.Genre
import ru.talnefen.radio.database.entity.Station
import java.util.Locale
import java.util.UUID

class StationSearcher(val database: DatabaseAccess) {
    val debouncer = Debouncer(5)
    /**
     * Sent as the sourceName of every SearchEventTask that is logged.
     */
    var searchUuid = ""

    /**
     * With no genre the list is returned unchanged. Otherwise every station is kept and only
     * reordered by GenreComparator, so stations of other genres stay in the result.
     */
    fun filterByGenre(list: List<Station>, genre: Genre?): List<Station> {
        if (genre == null) return list
        return list.sortedWith(GenreComparator(genre, 1))
    }

    fun filterStations(
        genre: Genre?,
        stations: List<Station>,
        isPurchased: Boolean,
        requirePurchase: Boolean,
    ): List<Station> {
        var filtered = stations
        if (genre != null) {
            // Unlike filterByGenre, this drops stations of other genres and then sorts the rest
            // with StationComparator(0).
            filtered = filtered.filter { it.genreId == genre.id }.sortedWith(StationComparator(0))
        }
        if (!isPurchased && requirePurchase) {
            // Cut the list after the last station that is not premium
            val lastFreeIndex = filtered.indexOfLast { !it.isPremium }
            // Example: premium flags [free, premium, free, premium] give lastFreeIndex 2, so the
            // first three are kept. If every station is premium, indexOfLast returns -1 and the
            // list is kept whole.
            filtered =
                if (lastFreeIndex >= 0 && lastFreeIndex < filtered.size) {
                    filtered.subList(0, lastFreeIndex + 1)
                } else {
                    filtered
                }
        }
        return filtered
    }

    fun search(allStations: List<Station>, filter: SearchFilter): List<Station> {
        AppLogger.tag("StationsSearch")
        val query = filter.query
        val requirePurchase = filter.requirePurchase
        val isPurchased = filter.isPurchased
        val genre = filter.genre
        // A blank query returns the purchase-trimmed list limited to the genre. For a real query,
        // genre is later applied only as an ordering, so stations of other genres can still
        // appear.
        if (query.isBlank()) {
            return filterStations(genre, allStations, isPurchased, requirePurchase)
        }
        // Genre is passed as null so that name matching sees every station regardless of genre.
        var stations = filterStations(null, allStations, isPurchased, requirePurchase)
        val normalizedQuery = query.trim().lowercase(Locale.ROOT)
        if (normalizedQuery.isNotBlank()) {
            val queryTokens = Tokenizer.split(normalizedQuery).toMutableList()
            var filtered = stations.filter { station ->
                AlarmDaysFormatter.matches(
                    normalizedQuery,
                    queryTokens,
                    station.name
                )
            }
            // The retry without радио and radio runs only when the first pass found nothing and
            // the raw query matches the radio keyword tokens. Example: "радио abc" is retried as
            // "abc".
            if (
                filtered.isEmpty() &&
                AlarmDaysFormatter.matches("радио", radioKeywords, query)
            ) {
                val queryWithoutRadio =
                    normalizedQuery
                        .replace("радио", "")
                        .replace("radio", "")
                        .trim()
                val tokensWithoutRadio = Tokenizer.split(queryWithoutRadio).toMutableList()
                filtered = stations.filter { station ->
                    AlarmDaysFormatter.matches(
                        queryWithoutRadio,
                        tokensWithoutRadio,
                        station.name
                    )
                }
            }
            filtered = filterByGenre(filtered, genre)
            // Also try the query with and without a space before "fm"
            filtered = if (!normalizedQuery.endsWith(" fm") && !normalizedQuery.endsWith(
                    " фм"
                )
            ) {
                // The query ends in fm with no space before it. Every fm is split off, so "abcfm"
                // is also tried as "abc fm", and those matches are merged in by station id.
                if (normalizedQuery.endsWith("fm") || normalizedQuery.endsWith("фм")) {
                    val queryWithSpace =
                        normalizedQuery
                            .replace("fm", " fm")
                            .replace("фм", " фм")
                            .trim()
                    val tokensWithSpace = Tokenizer.split(queryWithSpace).toMutableList()
                    val spaceFiltered =
                        stations.filter { station ->
                            AlarmDaysFormatter.matches(
                                queryWithSpace,
                                tokensWithSpace,
                                station.name
                            )
                        }
                    filterByGenre(
                        ListUtils.mergeOrderedUnique(
                            filtered,
                            spaceFiltered,
                            { it.id }
                        ),
                        genre
                    )
                } else {
                    // Queries that do not end in fm or фм keep the result from the earlier passes.
                    filtered
                }
            } else {
                // The query ends in " fm" or " фм". The space is removed, so "abc fm" is also
                // tried as "abcfm".
                val queryWithoutSpace =
                    normalizedQuery
                        .replace(" fm", "fm")
                        .replace(" фм", "фм")
                        .trim()
                val tokensWithoutSpace = Tokenizer.split(queryWithoutSpace).toMutableList()
                val noSpaceFiltered =
                    stations.filter { station ->
                        AlarmDaysFormatter.matches(
                            queryWithoutSpace,
                            tokensWithoutSpace,
                            station.name
                        )
                    }
                filterByGenre(ListUtils.mergeOrderedUnique(filtered, noSpaceFiltered, { it.id }), genre)
            }
            val queryWords =
                normalizedQuery
                    .split(" ")
                    .filter { it.isNotEmpty() }
            // This pass applies only to queries of two or more words. A station passes when each
            // word is found in its lowercased first name token after the point where the previous
            // word matched. Example: words "rock" and "fm" against first token "rockfm" find
            // "rock" at 0, leave "fm", then find "fm" at 0.
            if (queryWords.size > 1) {
                // Stations whose first name token contains all query words in order
                val partialMatches =
                    stations.filter { station ->
                        val tokens =
                            Tokenizer.split(station.name).map { it.lowercase(Locale.ROOT) }
                        var remainingName = tokens.firstOrNull() ?: return@filter false
                        for (word in queryWords) {
                            val index = remainingName.indexOf(word.lowercase(Locale.ROOT))
                            if (index == -1) {
                                return@filter false
                            }
                            remainingName = remainingName.substring(index + word.length)
                        }
                        true
                    }
                filtered =
                    filterByGenre(
                        ListUtils.mergeOrderedUnique(
                            filtered,
                            partialMatches,
                            { it.id }
                        ),
                        genre
                    )
            }
            val indexedQuery = normalizedQuery.lowercase(Locale.ROOT)
            // Fall back to the database tag search when nothing matched by name
            val indexedMatches =
                if (filtered.isEmpty()) {
                    // The tag fallback runs only when every name pass came back empty. It tries
                    // the whole query first, then each word's tokens on their own, removing
                    // duplicates by id. database must be a DatabaseStationRepository here, or the
                    // cast throws.
                    val repository = database as DatabaseStationRepository
                    var results = repository.searchStationsByTag(indexedQuery)
                    if (results.isEmpty()) {
                        val terms =
                            normalizedQuery
                                .split(" ")
                                .filter { it.isNotEmpty() }
                                .flatMap { Tokenizer.split(it) }
                        results = terms.flatMap { repository.searchStationsByTag(it) }.distinctBy { it.id }
                    }
                    filterByGenre(results, genre)
                } else {
                    filtered
                }
            stations = indexedMatches
        }
        return stations
    }

    fun scheduleSearchLog(deviceId: String?, result: List<Station>, filter: SearchFilter) {
        val query = filter.query
        // A blank query clears debouncer.uuid and returns. Nothing is posted, and an already
        // posted task is not removed.
        if (!query.isNotBlank()) {
            debouncer.uuid = null
            return
        }
        val size = result.size
        val sourceName = searchUuid
        val genreId = filter.genre?.id
        val uuid = UUID.randomUUID().toString()
        // Each search gets a fresh UUID, which is stored in the debouncer and sent as the task's
        // searchUuid.
        debouncer.uuid = uuid
        // Replace the pending log task so only the latest search is reported
        val pending = debouncer.pendingTask as SearchEventTask?
        val handler = debouncer.handler as Handler
        if (pending != null) {
            handler.removeCallbacks(pending)
        }
        val task = SearchEventTask(deviceId, uuid, query, size, sourceName, genreId)
        // The task is posted 2.5 s ahead. A newer call within that time removes it, so rapid
        // typing yields one report for the final query.
        handler.postDelayed(task, 2500L)
        debouncer.pendingTask = task
    }

    companion object {
        /**
         * Tokens of the word радио, used to detect it in the raw query.
         */
        val radioKeywords = Tokenizer.split("радио")
    }
}
