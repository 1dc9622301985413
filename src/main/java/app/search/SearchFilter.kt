/*
 * Groups the query text, optional genre and purchase flags that StationSearcher reads.
 */
package app.search

import ru.talnefen.radio.database.entity.Genre

data class SearchFilter(
    val query: String,
    val genre: Genre?,
    val isPurchased: Boolean,
    val requirePurchase: Boolean,
)
