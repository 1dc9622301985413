/*
 * Acts as one of three header predicates, chosen by the kind value fixed at construction.
 */
package androidx.media3.datasource;

import java.util.Map;

import common.Predicate;

public final class HeaderFilter implements Predicate {
    public final int kind;

    public HeaderFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean apply(Object obj) {
        // Kind 0 tests a map entry and kind 1 tests a key string. Any other value, such as 2 or
        // -1, tests a header value string, so the argument must have the matching type or the cast
        // fails.
        switch (this.kind) {
            case 0:
                return DefaultHttpDataSource.NullFilteringHeadersMap.keepEntry((Map.Entry) obj);
            case 1:
                return DefaultHttpDataSource.NullFilteringHeadersMap.keepKey((String) obj);
            default:
                return HeaderValueFilter.accept((String) obj);
        }
    }
}
