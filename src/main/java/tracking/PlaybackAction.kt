package tracking

/**
 * What happens to an audio ad: the VAST tracking events the dispatcher reports, and the listener's
 * pause and resume that the playback service passes on to a showing ad.
 */
@Suppress("EnumEntryName")
enum class PlaybackAction {
    impression, click, error, creativeView, start, firstQuartile, midpoint, thirdQuartile, pause, resume
}
