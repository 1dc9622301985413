package model

/** The list a station was picked from, as MainActivity names it: the same values as [state.SortMode]. */
typealias StationFromType = state.SortMode
