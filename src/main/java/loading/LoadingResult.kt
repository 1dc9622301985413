package loading

import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.ResetResult

/** What BufferingLoadControl did to the loading period when the network came back. */
data class LoadingResult(val result: ResetResult, val mediaPeriod: MediaPeriod?)
