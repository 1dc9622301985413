/*
 * Forwards each CuesWithTiming, together with a sample time and flags fixed at construction, to a
 * static method of SubtitleTranscodingTrackOutput.
 */
package app.listeners;

import androidx.media3.common.util.Consumer;

public final class c_2 implements Consumer {
    public final SubtitleTranscodingTrackOutput b;

    public final long c;

    public final int d;

    public c_2(SubtitleTranscodingTrackOutput subtitleTranscodingTrackOutput, long sampleTimeUs, int flags) {
        this.b = subtitleTranscodingTrackOutput;
        this.c = sampleTimeUs;
        this.d = flags;
    }

    /**
     * Every cue given to this consumer reuses the same captured time and flags.
     */
    @Override
    public final void accept(Object obj) {
        SubtitleTranscodingTrackOutput.a(this.b, this.c, this.d, (CuesWithTiming) obj);
    }
}
