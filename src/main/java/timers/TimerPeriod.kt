package timers

/** The sleep timer's choices in TimerBottomSheetFragment: playback pauses [durationMs] after the tap. */
enum class TimerPeriod(val durationMs: Long) {
    MIN_15(15 * 60_000L),
    MIN_30(30 * 60_000L),
    MIN_45(45 * 60_000L),
    MIN_60(60 * 60_000L),
}
