/*
 * Captures a bf target, an int and a long for a y91 callback that hands them, with each received
 * df, to an x80.a overload. The two constructors take the same values in opposite order, and that
 * order fixes kind.
 */
package app.callbacks;

import com.yandex.mobile.ads.impl.bf;
import com.yandex.mobile.ads.impl.df;
import com.yandex.mobile.ads.impl.x80;
import com.yandex.mobile.ads.impl.y91;

public final class LongArgConsumer implements y91 {
    public final int kind;
    public final bf target;
    public final int intArg;
    public final long longArg;

    public LongArgConsumer(bf target, int intArg, long longArg) {
        this.kind = 0;
        this.target = target;
        this.intArg = intArg;
        this.longArg = longArg;
    }

    @Override // com.yandex.mobile.ads.impl.y91
    public final void invoke(Object obj) {
        // Kind 0, set by the (bf, int, long) constructor, calls the int-then-long overload; kind
        // 1, set by the (bf, long, int) constructor, calls the long-then-int one.
        switch (this.kind) {
            case 0:
                x80.a(this.target, this.intArg, this.longArg, (df) obj);
                return;
            default:
                x80.a(this.target, this.longArg, this.intArg, (df) obj);
                return;
        }
    }

    public LongArgConsumer(bf target, long longArg, int intArg) {
        this.kind = 1;
        this.target = target;
        this.longArg = longArg;
        this.intArg = intArg;
    }
}
