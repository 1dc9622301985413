/*
 * Holds a payload, a Long value and a kind code; run calls the method chosen by kind, with the
 * payload cast to that method's type. Kind 0 treats the payload as a search id String and builds a
 * RadioDetailContinuation on the IO dispatcher. Kinds 1 to 6 pass the value to a method of the
 * payload's class, and any other kind goes to the preload source class in the io package. A kind
 * that does not match the payload's actual type throws ClassCastException at the cast.
 */
package app.search

import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.source.preload.PreloadMediaSource
import app.metadata.RadioApiUtils
import app.metadata.RadioDetailContinuation
import com.my.tracker.obfuscated.e0_2
import com.my.tracker.obfuscated.w1_2
import com.yandex.mobile.ads.impl.ik
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DispatchTask(
    val payload: Any?,
    val value: Long,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                RadioApiUtils.mutex
                val searchUuid = payload as String
                GlobalScope.launch(Dispatchers.IO) {
                    RadioDetailContinuation(searchUuid, value)
                }
            }
            1 -> (payload as ik).a(value)
            // Kinds 2 and 3 use the androidx media3 classes. Kinds 6 and the default use the
            // same-named classes from another package, which are distinct types.
            2 -> AudioRendererEventListener.EventDispatcher.e(
                payload as AudioRendererEventListener.EventDispatcher,
                value
            )
            3 -> PreloadMediaSource.e(payload as PreloadMediaSource, value)
            4 -> e0_2.k(payload as e0_2, value)
            5 -> w1_2.c(payload as w1_2, value)
            6 -> io.bidmachine.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher.h(
                payload as io.bidmachine.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher,
                value
            )
            else -> io.bidmachine.media3.exoplayer.source.preload.PreloadMediaSource.e(
                payload as io.bidmachine.media3.exoplayer.source.preload.PreloadMediaSource,
                value
            )
        }
    }

}
