/*
 * Wraps a bf target and an int so that a y91 callback passes each received df, with both values,
 * to one of three static x80 methods chosen by kind.
 */
package app.callbacks;

import com.yandex.mobile.ads.impl.bf;
import com.yandex.mobile.ads.impl.df;
import com.yandex.mobile.ads.impl.x80;
import com.yandex.mobile.ads.impl.y91;

public final class IntArgConsumer implements y91 {
    public final int kind;
    public final bf target;
    public final int arg;

    public IntArgConsumer(bf target, int arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override // com.yandex.mobile.ads.impl.y91
    public final void invoke(Object obj) {
        // Kind 0 calls x80.c and kind 1 calls x80.d; every other kind falls through to x80.b.
        switch (this.kind) {
            case 0:
                x80.c(this.target, this.arg, (df) obj);
                return;
            case 1:
                x80.d(this.target, this.arg, (df) obj);
                return;
            default:
                x80.b(this.target, this.arg, (df) obj);
                return;
        }
    }
}
