/*
 * Two static helpers for an Extractor: a returns the shared empty immutable list whatever is
 * passed, and b returns its argument unchanged.
 */
package androidx.media3.extractor;

import java.util.List;

import collections.ImmutableList;
import collections.ImmutableListIterator;
import collections.RegularImmutableList;

public abstract class b_2 {

    public static List a(Extractor extractor) {
        ImmutableListIterator emptyIterator = ImmutableList.EMPTY_ITERATOR;
        return RegularImmutableList.EMPTY;
    }

    public static Extractor b(Extractor extractor) {
        return extractor;
    }
}
