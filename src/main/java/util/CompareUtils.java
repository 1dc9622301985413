package util;

import kotlin.comparisons.ComparisonsKt;

/** Kotlin's {@code compareValues} under the name StationComparator calls: nulls sort first. */
public final class CompareUtils {
    private CompareUtils() {
    }

    public static int compareValues(Comparable first, Comparable second) {
        return ComparisonsKt.compareValues(first, second);
    }
}
