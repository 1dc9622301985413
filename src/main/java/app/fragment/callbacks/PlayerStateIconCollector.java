/*
 * Keeps the player sheet's play/pause button in step with each emitted media state event. The
 * event's numeric state is read. The icon is resolved from a theme attribute, and the matching
 * accessibility description is set from string resources. Nothing changes if the fragment has no
 * context or its binding or button is null. States not listed below leave the button as it was.
 * create stores the event, and invoke runs the body once and returns Unit.
 */
package app.fragment.callbacks;

import ru.talnefen.radio.R;
import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;

import java.util.Objects;

import app.media.Logger2;
import kotlin.ResultKt;
import ru.talnefen.radio.databinding.PlayerBottomSheetBinding;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.main2.MediaStateEvent;
import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment;

public final class PlayerStateIconCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the MediaStateEvent given to create. A null value would throw when its state is read.
     */
    public Object state;
    public final PlayerBottomSheetFragment fragment;

    public PlayerStateIconCollector(PlayerBottomSheetFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PlayerStateIconCollector playerStateIconCollector = new PlayerStateIconCollector(fragment, continuation);
        playerStateIconCollector.state = obj;
        return playerStateIconCollector;
    }

    @Override
    public final Object invoke(Object mediaStateEvent, Object continuation) {
        PlayerStateIconCollector playerStateIconCollector = (PlayerStateIconCollector) create((MediaStateEvent) mediaStateEvent, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        playerStateIconCollector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MediaStateEvent mediaStateEvent = (MediaStateEvent) this.state;
        Logger2.tag("PlayerBottomSheet");
        Objects.toString(mediaStateEvent);
        Logger2.d();
        // Read before the context check, so a null inner state throws even for a detached
        // fragment.
        final int i = mediaStateEvent.getState().getState();
        final PlayerBottomSheetFragment playerBottomSheetFragment = this.fragment;
        Context context = playerBottomSheetFragment.getContext();
        // A detached fragment returns a null context. The event is then only logged, and the
        // button keeps its previous icon.
        if (context != null) {
            // states 1, 2 and 7 fall through to the play icon, state 3 shows the pause icon
            if (i != 1 && i != 2) {
                if (i == 3) {
                    // The binding is read again before each view update and null-checked each
                    // time. The icon and the description are set independently of each other.
                    PlayerBottomSheetBinding playerBottomSheetBinding = playerBottomSheetFragment.binding;
                    if (playerBottomSheetBinding != null) {
                        ImageView imageView2 = playerBottomSheetBinding.playPauseButton;
                        if (imageView2 != null) {
                            // resolveAttribute is called with resolveRefs true. A non-zero
                            // resourceId (for example a drawable reference) is used as the image.
                            // Only when it is 0 is the raw data value used instead.
                            TypedValue typedValue = new TypedValue();
                            context.getTheme().resolveAttribute(ru.talnefen.radio.R.attr.playerIconPause, typedValue, true);
                            int i2 = typedValue.resourceId;
                            imageView2.setImageResource(i2 == 0 ? typedValue.data : i2);
                        }
                    }
                    PlayerBottomSheetBinding playerBottomSheetBinding2 = playerBottomSheetFragment.binding;
                    if (playerBottomSheetBinding2 != null) {
                        ImageView imageView = playerBottomSheetBinding2.playPauseButton;
                        if (imageView != null) {
                            imageView.setContentDescription(playerBottomSheetFragment.getResources().getString(R.string.station_pause_description));
                        }
                    }
                    return Unit.INSTANCE;
                }
                // Any other state value, such as 5, returns here with no change to icon or
                // description.
                if (i != 7) {
                    return Unit.INSTANCE;
                }
            }
            // Reached for states 1, 2 and 7. It mirrors the pause branch but uses the play
            // attribute and the play description.
            PlayerBottomSheetBinding playerBottomSheetBinding3 = playerBottomSheetFragment.binding;
            if (playerBottomSheetBinding3 != null) {
                ImageView imageView4 = playerBottomSheetBinding3.playPauseButton;
                if (imageView4 != null) {
                    TypedValue typedValue2 = new TypedValue();
                    context.getTheme().resolveAttribute(ru.talnefen.radio.R.attr.playerIconPlay, typedValue2, true);
                    int i5 = typedValue2.resourceId;
                    imageView4.setImageResource(i5 == 0 ? typedValue2.data : i5);
                }
            }
            PlayerBottomSheetBinding playerBottomSheetBinding4 = playerBottomSheetFragment.binding;
            if (playerBottomSheetBinding4 != null) {
                ImageView imageView3 = playerBottomSheetBinding4.playPauseButton;
                if (imageView3 != null) {
                    imageView3.setContentDescription(playerBottomSheetFragment.getResources().getString(R.string.station_play_description));
                }
            }
        }
        return Unit.INSTANCE;
    }
}
