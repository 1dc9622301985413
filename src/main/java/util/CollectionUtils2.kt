package util

/**
 * Kotlin's `Iterable.toList()` under the name the VAST ad classes call it by: a read-only copy, so
 * a parser that keeps filling its ArrayList does not change the ad.
 */
object CollectionUtils2 {
    @JvmStatic
    fun <T> toList(items: Iterable<T>): List<T> = items.toList()
}
