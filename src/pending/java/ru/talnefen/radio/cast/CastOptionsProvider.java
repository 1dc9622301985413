/*
 * Gives the Cast framework its configuration through getCastOptions. The receiver application id
 * comes from the app_cast_id string resource. The session gets an empty namespace list, default
 * LaunchOptions and media options that name the framework's media intent receiver. A
 * NotificationOptions object is built from static defaults and looked-up resource ids, but it
 * never reaches the returned options.
 */
package ru.talnefen.radio.cast;

import android.content.Context;

import c6.f_2;
import c6.j_2;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.cast.framework.zzj;
import com.google.android.gms.cast.framework.zzl;
import com.google.android.gms.internal.cast.j0_2;
import com.google.android.gms.internal.cast.x0_2;

import ib.i_2;

import java.util.ArrayList;
import java.util.List;

import ru.talnefen.radio.R;

/**
 * Supplies the Cast framework configuration.
 */
public final class CastOptionsProvider implements f_2 {
    @Override
    public CastOptions getCastOptions(Context context) {
        i_2.e(context, "context");
        // These static values of NotificationOptions are passed unchanged as the first two
        // constructor arguments below.
        x0_2 defaultActions = NotificationOptions.I;
        int[] compatActionIndices = NotificationOptions.J;
        // Each id is fetched by its key name; the same lookup supplies the dimension and string
        // ids inline in the constructor call.
        int smallIconDrawableResId = NotificationOptions.a_2.a("smallIconDrawableResId");
        int stopLiveStreamDrawableResId = NotificationOptions.a_2.a("stopLiveStreamDrawableResId");
        int pauseDrawableResId = NotificationOptions.a_2.a("pauseDrawableResId");
        int playDrawableResId = NotificationOptions.a_2.a("playDrawableResId");
        int skipNextDrawableResId = NotificationOptions.a_2.a("skipNextDrawableResId");
        int skipPrevDrawableResId = NotificationOptions.a_2.a("skipPrevDrawableResId");
        int forwardDrawableResId = NotificationOptions.a_2.a("forwardDrawableResId");
        int forward10DrawableResId = NotificationOptions.a_2.a("forward10DrawableResId");
        int forward30DrawableResId = NotificationOptions.a_2.a("forward30DrawableResId");
        int rewindDrawableResId = NotificationOptions.a_2.a("rewindDrawableResId");
        int rewind10DrawableResId = NotificationOptions.a_2.a("rewind10DrawableResId");
        int rewind30DrawableResId = NotificationOptions.a_2.a("rewind30DrawableResId");
        int disconnectDrawableResId = NotificationOptions.a_2.a("disconnectDrawableResId");
        // Built with the default resources but not attached to the media options.
        new NotificationOptions(defaultActions, compatActionIndices, 10000L, null, smallIconDrawableResId,
                stopLiveStreamDrawableResId, pauseDrawableResId, playDrawableResId, skipNextDrawableResId,
                skipPrevDrawableResId, forwardDrawableResId, forward10DrawableResId, forward30DrawableResId,
                rewindDrawableResId, rewind10DrawableResId, rewind30DrawableResId, disconnectDrawableResId,
                NotificationOptions.a_2.a("notificationImageSizeDimenResId"),
                NotificationOptions.a_2.a("castingToDeviceStringResId"),
                NotificationOptions.a_2.a("stopLiveStreamStringResId"), NotificationOptions.a_2.a("pauseStringResId"),
                NotificationOptions.a_2.a("playStringResId"), NotificationOptions.a_2.a("skipNextStringResId"),
                NotificationOptions.a_2.a("skipPrevStringResId"), NotificationOptions.a_2.a("forwardStringResId"),
                NotificationOptions.a_2.a("forward10StringResId"), NotificationOptions.a_2.a("forward30StringResId"),
                NotificationOptions.a_2.a("rewindStringResId"), NotificationOptions.a_2.a("rewind10StringResId"),
                NotificationOptions.a_2.a("rewind30StringResId"), NotificationOptions.a_2.a("disconnectStringResId"),
                null, false, false);
        // Only the receiver class name is given; the next three arguments are null, so the
        // NotificationOptions built above is not among them.
        CastMediaOptions mediaOptions = new CastMediaOptions(
                "com.google.android.gms.cast.framework.media.MediaIntentReceiver",
                null, null, null, false, true);
        // Left empty, so no namespaces are named in the options.
        ArrayList namespaces = new ArrayList<>();
        LaunchOptions launchOptions = new LaunchOptions();
        ArrayList extraOptions = new ArrayList<>();
        // The receiver id is read from resources each time options are built.
        String receiverApplicationId = context.getString(R.string.app_cast_id);
        // The framework's fallback values must not be null.
        j0_2.c(CastOptions.s, "use Optional.orNull() instead of Optional.or(null)");
        zzj fallbackZzj;
        // The assignment and the check happen in one expression, so the value checked is the very
        // one passed to CastOptions below.
        j0_2.c(fallbackZzj = CastOptions.q, "use Optional.orNull() instead of Optional.or(null)");
        zzl fallbackZzl;
        j0_2.c(fallbackZzl = CastOptions.r, "use Optional.orNull() instead of Optional.or(null)");
        // Apart from the id, the two lists, the launch and media options and the two checked
        // fallbacks, every argument is a fixed literal; CastOptions.s is checked but not passed.
        return new CastOptions(receiverApplicationId, namespaces, false, launchOptions, true, mediaOptions, true,
                0.05000000074505806, false, false, false, extraOptions, true, false, fallbackZzj, fallbackZzl);
    }
    
    /**
     * Returns null rather than a list, whatever the context.
     */
    @Override
    public List<j_2> getAdditionalSessionProviders(Context context) {
        i_2.e(context, "context");
        return null;
    }
}
