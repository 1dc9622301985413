package util

import android.util.SparseBooleanArray

/**
 * The checked weekdays (keys 1 = Monday .. 7 = Sunday) as names from [names] (index 0 = Monday),
 * in week order, joined by ", ".
 */
fun SparseBooleanArray.toDaysString(names: Array<String>): String =
    (1..7).filter { get(it) && it - 1 < names.size }.joinToString(", ") { names[it - 1] }
