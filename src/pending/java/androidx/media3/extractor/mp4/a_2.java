/*
 * Wraps one FragmentedMp4Extractor so that it can serve both as a Function over tracks and as a
 * consumer of SEI messages. Each call is forwarded to that extractor.
 */
package androidx.media3.extractor.mp4;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.container.ReorderingSeiMessageQueue;

import functions.Function;

public final class a_2 implements Function, ReorderingSeiMessageQueue.SeiConsumer {

    public final FragmentedMp4Extractor b;

    public a_2(FragmentedMp4Extractor fragmentedMp4Extractor) {
        this.b = fragmentedMp4Extractor;
    }

    /**
     * Passes the track through modifyTrack; a non-Track argument throws ClassCastException.
     */
    @Override
    public Object apply(Object obj) {
        return this.b.modifyTrack((Track) obj);
    }

    @Override
    public void consume(long presentationTimeUs, ParsableByteArray seiBuffer) {
        // The timestamp and buffer go unchanged to the static helper, along with the wrapped
        // extractor.
        FragmentedMp4Extractor.a(this.b, presentationTimeUs, seiBuffer);
    }
}
