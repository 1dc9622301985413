/*
 * Gives static defaults for DivVideoAttachable. The setters and the attach and detach calls ignore
 * their arguments and return Unit.
 */
package app.player

import R3.om
import com.yandex.div.core.player.DivPlayer
import com.yandex.div.core.player.DivVideoAttachable

object VideoAttachableDefaults {

    @JvmStatic fun setVideoScale(attachable: DivVideoAttachable?, videoScale: om) = Unit

    @JvmStatic fun setVideoMuted(attachable: DivVideoAttachable?, muted: Boolean) = Unit

    @JvmStatic fun attachPlayer(attachable: DivVideoAttachable?, player: DivPlayer) = Unit

    @JvmStatic fun detachPlayer(attachable: DivVideoAttachable?) = Unit

    /**
     * Always returns null, so callers have to handle having no player.
     */
    @JvmStatic fun getPlayer(attachable: DivVideoAttachable?): DivPlayer? {
        return null
    }
}
