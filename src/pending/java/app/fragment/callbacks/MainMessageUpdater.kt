/*
 * Replaces MainFragment's pending message when a new one arrives. create builds a fresh instance
 * per message for the same fragment, and invoke runs it at once.
 */
package app.fragment.callbacks

import ru.talnefen.radio.network.model.MessageData
import ru.talnefen.radio.ui.fragments.MainFragment

class MainMessageUpdater(
    val fragment: MainFragment,
    completion: S4.c_2?
) : U4.i_2(2, completion), c5.p_2 {
    var message: Any? = null

    override fun create(
        message: Any?,
        completion: S4.c_2?
    ): S4.c_2 {
        val coroutine = MainMessageUpdater(fragment, completion)
        coroutine.message = message
        return coroutine
    }

    override fun invoke(
        message: Any?,
        completion: Any?
    ): Any? {
        return (create(message as MessageData?, completion as S4.c_2?) as MainMessageUpdater)
            .invokeSuspend(Unit)
    }

    override fun invokeSuspend(o: Any?): Any? {
        I5.b_2.D(o)
        val message = this.message as MessageData?
        val currentId = fragment.pendingMessage?.messageId
        val newId = message?.messageId

        // Only messageId is compared: a message with the same id leaves the old one in place, and
        // a null message clears a pending message whose id is not null.
        if (currentId != newId) {
            fragment.pendingMessage = message
            u7.a_2.a.k("MainFragment")
            m7.s.d()
        }

        return Unit
    }
}
