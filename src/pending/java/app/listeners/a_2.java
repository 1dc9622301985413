/*
 * Adds each received CuesWithTiming to a shared list builder and satisfies two Consumer interfaces
 * at once. Kind 0 expects this package's cue type, and any other kind expects the other package's.
 */
package app.listeners;

import androidx.media3.common.util.Consumer;

import collections.ImmutableListBuilder;

public final class a_2 implements Consumer, io.bidmachine.media3.common.util.Consumer {

    public final int b;

    public final ImmutableListBuilder c;

    public a_2(ImmutableListBuilder builder, int kind) {
        this.b = kind;
        this.c = builder;
    }

    @Override
    public final void accept(Object obj) {
        // The cast follows kind, so giving an object of the other package's type to kind 0 throws
        // ClassCastException.
        switch (this.b) {
            case 0:
                this.c.add((CuesWithTiming) obj);
                return;
            default:
                this.c.add((io.bidmachine.media3.extractor.text.CuesWithTiming) obj);
                return;
        }
    }
}
