package tracking

/**
 * What happens to an audio ad: the VAST tracking events the dispatcher reports, and the listener's
 * pause and resume that the playback service passes on to a showing ad.
 */
@Suppress("EnumEntryName")
enum class PlaybackAction {
    impression, click, error, creativeView, start, firstQuartile, midpoint, thirdQuartile, complete, pause, resume;

    /** The `event` that `saveStat` records for this action: the VAST event's own name. */
    val statName: String get() = name
}
