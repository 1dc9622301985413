/*
 * Gives static defaults for DivPlayer controls. Each function takes a nullable player plus its
 * arguments and returns Unit without using any of them.
 */
package app.player

import com.yandex.div.core.player.DivPlayer

object PlayerDefaults {
    @JvmStatic fun play(player: DivPlayer?) = Unit
    @JvmStatic fun pause(player: DivPlayer?) = Unit
    @JvmStatic fun release(player: DivPlayer?) = Unit

    @JvmStatic fun setMuted(player: DivPlayer?, muted: Boolean) = Unit

    @JvmStatic fun seekTo(player: DivPlayer?, position: Long) = Unit

    @JvmStatic fun addObserver(player: DivPlayer?, observer: DivPlayer.Observer) = Unit
}
