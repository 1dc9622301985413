/*
 * Returns PreloadReference.EMPTY without preloading; all three arguments are ignored.
 */
package app.div

import R3.v7
import com.yandex.div.core.DivCustomContainerViewAdapter
import com.yandex.div.core.DivPreloader

fun preload(
    adapter: DivCustomContainerViewAdapter,
    div: v7,
    callBack: DivPreloader.Callback
): DivPreloader.PreloadReference {
    return DivPreloader.PreloadReference.EMPTY
}
