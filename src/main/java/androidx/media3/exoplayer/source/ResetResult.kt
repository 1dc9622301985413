/*
 * Outcome of a loading reset: failure with error, skipped, or done.
 */
package androidx.media3.exoplayer.source

sealed class ResetResult {
    data class Failure(val error: Throwable) : ResetResult()

    data object NoOp : ResetResult()
    data object Done : ResetResult()
}
