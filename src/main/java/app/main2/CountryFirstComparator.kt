package app.main2

import ru.talnefen.radio.database.entity.Station

/**
 * Puts the stations of [country] (their countryShort) before all others and leaves the rest
 * unordered, so a stable sort keeps the previous order within both groups. This is the station
 * case of the R8-merged `DispatchFunction` (kind 5), which is not in the build.
 */
class CountryFirstComparator(private val country: String) : Comparator<Station> {
    override fun compare(first: Station, second: Station): Int {
        if (first.countryShort == second.countryShort) return 0
        return when (country) {
            first.countryShort -> -1
            second.countryShort -> 1
            else -> 0
        }
    }
}
