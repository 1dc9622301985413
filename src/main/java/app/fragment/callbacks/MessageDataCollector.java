/*
 * Coroutine body run for each emitted MessageData value. It stores the message on the player sheet
 * fragment. If the message targets every station or the fragment's current station, it starts a
 * separate sync coroutine. invoke builds a fresh instance through create, which captures the
 * message, and then runs invokeSuspend once. invoke returns Unit whatever happens.
 */
package app.fragment.callbacks;

import androidx.lifecycle.LifecycleOwnerKt;

import java.util.Objects;

import app.media.Logger2;
import kotlin.ResultKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import ru.talnefen.radio.network.model.MessageData;
import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment;

public final class MessageDataCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the value passed to create. It may be null, and it is read back as a MessageData in
     * invokeSuspend.
     */
    public Object message;
    public final PlayerBottomSheetFragment fragment;

    public MessageDataCollector(PlayerBottomSheetFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object messageData, Object continuation) {
        MessageDataCollector messageDataCollector = (MessageDataCollector) create((MessageData) messageData, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so it completes inside this call and its Unit result is
        // discarded.
        messageDataCollector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MessageDataCollector messageDataCollector = new MessageDataCollector(fragment, continuation);
        messageDataCollector.message = obj;
        return messageDataCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        final MessageData messageData = (MessageData) this.message;
        final PlayerBottomSheetFragment playerBottomSheetFragment = this.fragment;
        // Stored before the filter below, so a null message or a message for another station still
        // replaces the fragment's current message.
        playerBottomSheetFragment.currentMessage = messageData;
        Logger2.tag("PlayerBottomSheet");
        Logger2.d();
        Logger2.tag("PlayerBottomSheet");
        Objects.toString(messageData);
        Logger2.d();
        // a station id of 0 addresses every station
        if (messageData != null && (messageData.getRadioId() == 0L || messageData.getRadioId() == playerBottomSheetFragment.getStationId())) {
            // Launched in the fragment's lifecycle scope, so the sync coroutine is cancelled when
            // that lifecycle is destroyed and this collector does not wait for it.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(playerBottomSheetFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> PlayerMessageSyncCoroutineKt.playerMessageSyncCoroutine(playerBottomSheetFragment, messageData, continuation));
        }
        return Unit.INSTANCE;
    }
}
