/*
 * Reacts to an emitted ad-active flag by switching the player bottom sheet between its ad layout
 * and its normal controls. The flag is compared with the fragment's isAdPlaying. Nothing happens
 * unless the view model holds a current ad and the flag differs from the stored state. On a
 * change, the fragment's ad fields are updated first. The creative branch or the restore branch
 * then reads those fields to update the binding views and the media service.
 */
package app.fragment.callbacks;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import app.media.Logger2;
import ru.talnefen.radio.databinding.PlayerBottomSheetBinding;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import ru.talnefen.radio.fenvelia.model.VastAdSimple;
import ru.talnefen.radio.database.entity.Station;
import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment;
import ru.talnefen.radio.utils.service.MediaService;

public final class PlayerAdStateCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Copied from the boxed Boolean in create. A null value there would throw during unboxing.
     */
    public boolean adActive;
    public final PlayerBottomSheetFragment fragment;

    public PlayerAdStateCollector(PlayerBottomSheetFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PlayerAdStateCollector playerAdStateCollector = new PlayerAdStateCollector(fragment, continuation);
        playerAdStateCollector.adActive = ((Boolean) obj).booleanValue();
        return playerAdStateCollector;
    }

    @Override
    public final Object invoke(Object z, Object continuation) {
        Boolean active = (Boolean) z;
        active.booleanValue();
        PlayerAdStateCollector playerAdStateCollector = (PlayerAdStateCollector) create(active, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        playerAdStateCollector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        final boolean z = this.adActive;
        Logger2 logger = Logger2.INSTANCE;
        Logger2.tag("PlayerBottomSheet");
        Logger2.d();
        final PlayerBottomSheetFragment playerBottomSheetFragment = this.fragment;
        VastAdSimple vastAdSimple = (VastAdSimple) playerBottomSheetFragment.getViewModel().getCurrentAd().getValue();
        // With no current ad, the flag is ignored completely. isAdPlaying stays as it was, even if
        // the flag says the ad has ended.
        if (vastAdSimple == null) return Unit.INSTANCE;
        // Only transitions act. A repeated true, or a repeated false, leaves the views untouched.
        if (playerBottomSheetFragment.isAdPlaying != z) {
            // Because this line runs only inside the inequality branch, adStateChanged is always
            // set to true here.
            playerBottomSheetFragment.adStateChanged = playerBottomSheetFragment.isAdPlaying != z;
            playerBottomSheetFragment.isAdPlaying = z;
            // For example, an active ad with getNeedShowView false gives false here. The else
            // branch then runs and shows the normal controls even though isAdPlaying is now true.
            playerBottomSheetFragment.isAdCreativeShown = z && vastAdSimple.getNeedShowView();
            Logger2.tag("PlayerBottomSheet");
            Logger2.d();
            if (playerBottomSheetFragment.isAdCreativeShown) {
                playerBottomSheetFragment.prepareAdViews();
                playerBottomSheetFragment.showAdCreative(vastAdSimple.getImageUrl());
                PlayerBottomSheetBinding playerBottomSheetBinding = playerBottomSheetFragment.binding;
                if (playerBottomSheetBinding != null) {
                    TextView linkTextView = playerBottomSheetBinding.linkTextView;
                    if (linkTextView != null) {
                        linkTextView.setText(vastAdSimple.getLinkText());
                    }
                }
                // The service is told that the creative view appeared. It starts only if the
                // fragment is still attached to an activity.
                Intent intent = new Intent(playerBottomSheetFragment.getActivity(), MediaService.class);
                intent.setAction("action_ad_creative_view");
                Context activity = playerBottomSheetFragment.getActivity();
                if (activity != null) {
                    activity.startService(intent);
                }
            } else {
                PlayerBottomSheetBinding playerBottomSheetBinding2 = playerBottomSheetFragment.binding;
                if (playerBottomSheetBinding2 != null) {
                    Logger2.tag("PlayerBottomSheet");
                    Logger2.d();
                    // When enabled is false, the main player controls are shown (0 is VISIBLE) and
                    // the secondary set is removed (8 is GONE). When enabled is true, the reverse
                    // happens.
                    if (!playerBottomSheetFragment.enabled) {
                        View view = playerBottomSheetBinding2.playerControls;
                        view.setVisibility(0);
                        View view2 = playerBottomSheetBinding2.secondaryControls;
                        view2.setVisibility(8);
                    } else {
                        View view3 = playerBottomSheetBinding2.playerControls;
                        view3.setVisibility(8);
                        View view4 = playerBottomSheetBinding2.secondaryControls;
                        view4.setVisibility(0);
                    }
                    // Restores full opacity on the title, subtitle and buttons. Previous, next,
                    // favorite and menu are also re-enabled, but timer and share only get their
                    // alpha reset.
                    View textView = playerBottomSheetBinding2.titleView;
                    textView.setAlpha(1.0f);
                    View textView2 = playerBottomSheetBinding2.subtitleView;
                    textView2.setAlpha(1.0f);
                    View imageView = playerBottomSheetBinding2.previousButton;
                    imageView.setAlpha(1.0f);
                    imageView.setEnabled(true);
                    View imageView2 = playerBottomSheetBinding2.nextButton;
                    imageView2.setEnabled(true);
                    imageView2.setAlpha(1.0f);
                    View imageView3 = playerBottomSheetBinding2.favoriteButton;
                    imageView3.setEnabled(true);
                    imageView3.setAlpha(1.0f);
                    View imageView4 = playerBottomSheetBinding2.timerButton;
                    imageView4.setAlpha(1.0f);
                    View imageView5 = playerBottomSheetBinding2.shareButton;
                    imageView5.setAlpha(1.0f);
                    View imageView6 = playerBottomSheetBinding2.menuButton;
                    imageView6.setAlpha(1.0f);
                    imageView6.setEnabled(true);
                    imageView6.setClickable(true);
                }
                PlayerBottomSheetBinding playerBottomSheetBinding3 = playerBottomSheetFragment.binding;
                if (playerBottomSheetBinding3 != null) {
                    // Removing the listener stops taps on the ad area from acting once the
                    // creative is gone.
                    View adClickArea = playerBottomSheetBinding3.adClickArea;
                    if (adClickArea != null) {
                        adClickArea.setOnClickListener(null);
                    }
                }
                PlayerBottomSheetBinding playerBottomSheetBinding4 = playerBottomSheetFragment.binding;
                if (playerBottomSheetBinding4 != null) {
                    Group group = playerBottomSheetBinding4.adGroup;
                    if (group != null) {
                        group.setVisibility(8);
                    }
                }
                // Runs after the views above are restored and before the last station is shown.
                // The station value is passed as read from the view model, even if it is null.
                playerBottomSheetFragment.resetAdViews();
                playerBottomSheetFragment.refreshPlayerState();
                playerBottomSheetFragment.showStation((Station) playerBottomSheetFragment.getViewModel().getLastStation().getValue());
            }
        }
        return Unit.INSTANCE;
    }
}
