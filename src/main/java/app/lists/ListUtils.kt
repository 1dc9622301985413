package app.lists

object ListUtils {

    /**
     * [first] followed by the items of [second] whose [key] is not in [first] yet, each key once,
     * in their own order.
     */
    @JvmStatic
    fun <T, K> mergeOrderedUnique(first: List<T>, second: List<T>, key: (T) -> K): List<T> {
        val seen = HashSet<K>()
        val result = ArrayList<T>(first.size + second.size)
        for (item in first + second) {
            if (seen.add(key(item))) result.add(item)
        }
        return result
    }
}
