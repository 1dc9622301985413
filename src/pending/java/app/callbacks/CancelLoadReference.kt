/*
 * Cancelling the load passes the held url and ref objects to the static fe0.a; the class holds no
 * other state.
 */
package app.callbacks

import com.yandex.div.core.images.LoadReference
import com.yandex.mobile.ads.impl.fe0
import kotlin.jvm.internal.u

class CancelLoadReference(@JvmField val url: fe0, @JvmField val ref: u) :
    LoadReference {

    override fun cancel() {
        fe0.a(url, ref)
    }

}
