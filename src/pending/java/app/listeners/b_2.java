/*
 * Static helpers around SubtitleParser: a parses a whole byte array into a caller's consumer, b
 * collects a slice into a Subtitle, and c does nothing.
 */
package app.listeners;

import androidx.media3.common.util.Consumer;

import collections.ImmutableList;
import collections.ImmutableListBuilder;

public abstract class b_2 {

    public static void a(SubtitleParser subtitleParser, byte[] data, SubtitleParser.OutputOptions outputOptions, Consumer consumer) {
        // Parses from offset 0 over data.length bytes; a null array throws NullPointerException
        // before the parser runs.
        subtitleParser.parse(data, 0, data.length, outputOptions, consumer);
    }

    public static Subtitle b(SubtitleParser subtitleParser, byte[] data, int offset, int length) {
        ImmutableListBuilder builder = ImmutableList.builder();
        // Asks for all cues and collects each one into the builder, through the kind-0 consumer
        // that expects this package's CuesWithTiming.
        subtitleParser.parse(data, offset, length, SubtitleParser.OutputOptions.ALL, new a_2(builder, 0));
        // Builds the Subtitle only after parse returns, so it holds just the cues delivered
        // synchronously during that call.
        return new CuesWithTimingSubtitle(builder.build());
    }

    public static void c(SubtitleParser subtitleParser) {
    }
}
