/*
 * Adapts one of five static es1 predicates to the bw1 interface, with kind picking which one tests
 * each cv1 item against the stored target.
 */
package app.callbacks;

import com.yandex.mobile.ads.impl.bw1;
import com.yandex.mobile.ads.impl.cv1;
import com.yandex.mobile.ads.impl.es1;

public final class FilterAdapter implements bw1 {
    public final int kind;
    public final es1 target;

    public FilterAdapter(es1 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // com.yandex.mobile.ads.impl.bw1
    public final boolean a(cv1 item) {
        // Kinds 0 to 3 map to c, d, a and b in that order; any other kind uses e.
        switch (this.kind) {
            case 0:
                return es1.c(this.target, item);
            case 1:
                return es1.d(this.target, item);
            case 2:
                return es1.a(this.target, item);
            case 3:
                return es1.b(this.target, item);
            default:
                return es1.e(this.target, item);
        }
    }
}
