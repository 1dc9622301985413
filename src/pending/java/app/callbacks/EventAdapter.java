/*
 * Bundles many one-method callbacks into a single class: each instance holds a kind code and two
 * captured values, and whichever interface method the caller invokes casts those values to the
 * types it needs and forwards them, with the callback's own argument, to a static helper. Only
 * create, invoke(Object) and onClose branch on kind; the other methods ignore it. One
 * invoke(Object) body serves every implemented interface whose method takes a single Object: y91
 * and both listener-set event types. All fields are final, so an instance can be dispatched any
 * number of times.
 */
package app.callbacks;

import androidx.appcompat.widget.SearchView;
import androidx.concurrent.futures.AbstractResolvableFuture;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.work.DirectExecutor;
import androidx.work.b_2;
import androidx.work.c_2;

import com.applovin.mediation.adapters.GoogleMediationAdapter;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.yandex.div.core.expression.local.ExpressionsRuntimeProvider;
import com.yandex.div.core.view2.errors.ErrorCollector;
import com.yandex.div.evaluable.StoredValueProvider;
import com.yandex.mobile.ads.impl.bf;
import com.yandex.mobile.ads.impl.df;
import com.yandex.mobile.ads.impl.hg1;
import com.yandex.mobile.ads.impl.jc3;
import com.yandex.mobile.ads.impl.q00;
import com.yandex.mobile.ads.impl.q72;
import com.yandex.mobile.ads.impl.x80;
import com.yandex.mobile.ads.impl.y91;

import io.bidmachine.NetworkAdUnit;
import io.bidmachine.ads.networks.gam.GAMLoader;
import io.bidmachine.ads.networks.gam.InternalGAMAd;
import io.bidmachine.utils.lazy.LazyValue;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import databinding.ListWithPanelBinding;
import databinding.TriPanelBinding;
import properties.PropertyRef;
import providers.PlayerProvider;
import ru.talnefen.radio.ui.fragments.GroupFragment;
import ru.talnefen.radio.ui.fragments.SearchFragment;

public final class EventAdapter implements y91, ListenerSet.Event, ListenerSet.IterationFinishedEvent, DefaultTrackSelector.TrackInfo.Factory, CallbackToFutureAdapter.Resolver, OnUserEarnedRewardListener, StoredValueProvider, SearchView.OnCloseListener, LazyValue, io.bidmachine.media3.common.util.ListenerSet.Event, io.bidmachine.media3.common.util.ListenerSet.IterationFinishedEvent {
    /**
     * Selects the branch in the switching methods; a value that no case names falls to that
     * switch's default branch.
     */
    public final int kind;
    /**
     * Receiver-side value for the delegated call, such as an event time, a collector, a binding or
     * an executor, depending on the method and the kind; it is cast on every call, never checked
     * in advance.
     */
    public final Object first;
    /**
     * Payload or partner for the delegated call, such as the changed player state, a fragment or a
     * lookup key; it is cast the same way as first.
     */
    public final Object second;

    /**
     * Stores the three values as given; nothing is checked here, so a mismatch between kind and
     * value types only shows when a callback fires.
     */
    public EventAdapter(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Resolves a stored value by name through ExpressionsRuntimeProvider.a, passing it the runtime
     * provider in first and the ErrorCollector in second; kind is not consulted.
     */
    @Override // com.yandex.div.evaluable.StoredValueProvider
    public Object a(String str) {
        return ExpressionsRuntimeProvider.a((ExpressionsRuntimeProvider) this.first, (ErrorCollector) this.second, str);
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // One flag, starting false, is shared by the future listener and the task built below, so
        // both work on the same state.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        b_2 listener = new b_2(atomicBoolean, 1);
        final DirectExecutor directExecutor = DirectExecutor.INSTANCE;
        // When the completer holds no future in c, no listener is attached, but the task is still
        // submitted.
        AbstractResolvableFuture abstractResolvableFuture = completer.c;
        if (abstractResolvableFuture != null) {
            // Registering before execute puts the listener in place before the task can start;
            // DirectExecutor runs the listener inline.
            abstractResolvableFuture.addListener(listener, directExecutor);
        }
        // The task gets the same flag, the completer and the PlayerProvider from second, and is
        // handed to the Executor in first; this method returns without waiting for it.
        c_2 task = new c_2(atomicBoolean, completer, (PlayerProvider) this.second, 1);
        ((Executor) this.first).execute(task);
        // The returned object is only the tag CallbackToFutureAdapter uses to describe the future;
        // the result itself travels through the completer.
        return O4.x_2.a;
    }

    /**
     * Builds the track-info list for one renderer's track group: kind 15 calls
     * DefaultTrackSelector.d with an int array in second, any other kind calls
     * DefaultTrackSelector.b with a String in second; first is the selector Parameters in both
     * cases.
     */
    @Override // androidx.media3.exoplayer.trackselection.DefaultTrackSelector.TrackInfo.Factory
    public List create(int rendererIndex, TrackGroup trackGroup, int[] supports) {
        switch (this.kind) {
            case 15:
                return DefaultTrackSelector.d((DefaultTrackSelector.Parameters) this.first, (int[]) this.second, rendererIndex, trackGroup, supports);
            default:
                return DefaultTrackSelector.b((DefaultTrackSelector.Parameters) this.first, (String) this.second, rendererIndex, trackGroup, supports);
        }
    }

    /**
     * Supplies the lazy value by calling GAMLoader.e with the NetworkAdUnit and InternalGAMAd
     * captured at construction.
     */
    @Override // io.bidmachine.utils.lazy.LazyValue
    public Object get() {
        return GAMLoader.e((NetworkAdUnit) this.first, (InternalGAMAd) this.second);
    }

    /**
     * obj is the element being notified, and the captured pair supplies the event data.
     */
    @Override // io.bidmachine.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        // Kinds 0 to 3 send a bf plus one of four payload types to the x80.a overload that the
        // cast type selects; 4 to 14 go to androidx media3's DefaultAnalyticsCollector; 23 to 28
        // and the default go to the io.bidmachine copy of it.
        switch (this.kind) {
            case 0:
                x80.a((bf) this.first, (q00) this.second, (df) obj);
                return;
            case 1:
                x80.a((bf) this.first, (q72) this.second, (df) obj);
                return;
            case 2:
                x80.a((bf) this.first, (hg1) this.second, (df) obj);
                return;
            case 3:
                x80.a((bf) this.first, (jc3) this.second, (df) obj);
                return;
            case 4:
                DefaultAnalyticsCollector.H((AnalyticsListener.EventTime) this.first, (PlaybackParameters) this.second, (AnalyticsListener) obj);
                return;
            case 5:
                DefaultAnalyticsCollector.c0((AnalyticsListener.EventTime) this.first, (Player.Commands) this.second, (AnalyticsListener) obj);
                return;
            // There is no case 6, so kind 6 reaches the default branch below.
            case 7:
                DefaultAnalyticsCollector.h((AnalyticsListener.EventTime) this.first, (AudioAttributes) this.second, (AnalyticsListener) obj);
                return;
            case 8:
                DefaultAnalyticsCollector.D((AnalyticsListener.EventTime) this.first, (Metadata) this.second, (AnalyticsListener) obj);
                return;
            case 9:
                DefaultAnalyticsCollector.u((AnalyticsListener.EventTime) this.first, (Tracks) this.second, (AnalyticsListener) obj);
                return;
            case 10:
                DefaultAnalyticsCollector.L((AnalyticsListener.EventTime) this.first, (List) this.second, (AnalyticsListener) obj);
                return;
            case 11:
                DefaultAnalyticsCollector.v((AnalyticsListener.EventTime) this.first, (DeviceInfo) this.second, (AnalyticsListener) obj);
                return;
            case 12:
                DefaultAnalyticsCollector.o((AnalyticsListener.EventTime) this.first, (VideoSize) this.second, (AnalyticsListener) obj);
                return;
            case 13:
                CueGroup cueGroup = (CueGroup) this.second;
                DefaultAnalyticsCollector.k0((AnalyticsListener.EventTime) this.first, cueGroup, (AnalyticsListener) obj);
                return;
            case 14:
                DefaultAnalyticsCollector.a((AnalyticsListener.EventTime) this.first, (TrackSelectionParameters) this.second, (AnalyticsListener) obj);
                return;
            // From here on the types come from io.bidmachine's media3 packages, which are distinct
            // classes from the androidx ones above even where the names match.
            case 23:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.u((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.first, (io.bidmachine.media3.common.text.CueGroup) this.second, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                return;
            case 24:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.c0((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.first, (io.bidmachine.media3.common.VideoSize) this.second, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                return;
            case 26:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.U((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.first, (io.bidmachine.media3.common.PlaybackParameters) this.second, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                return;
            case 27:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.j0((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.first, (io.bidmachine.media3.common.Tracks) this.second, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                return;
            case 28:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.O((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.first, (io.bidmachine.media3.common.Metadata) this.second, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                return;
            // Handles the DeviceInfo event and also any kind without its own case, such as 6, 15
            // to 22 or 25; for those the casts must still succeed or the call throws
            // ClassCastException.
            default:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.i((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.first, (io.bidmachine.media3.common.DeviceInfo) this.second, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                return;
        }
    }

    /**
     * Runs once a listener set finishes an iteration, with the FlagSet of events delivered in it;
     * first is the androidx DefaultAnalyticsCollector and second its Player, and kind is ignored.
     */
    @Override // androidx.media3.common.util.ListenerSet.IterationFinishedEvent
    public void invoke(Object obj, FlagSet flagSet) {
        DefaultAnalyticsCollector.z((DefaultAnalyticsCollector) this.first, (Player) this.second, (AnalyticsListener) obj, flagSet);
    }

    /**
     * Same pairing for the io.bidmachine media3 copy; its FlagSet and Player are different types,
     * hence a separate overload.
     */
    @Override // io.bidmachine.media3.common.util.ListenerSet.IterationFinishedEvent
    public void invoke(Object obj, io.bidmachine.media3.common.FlagSet flagSet) {
        io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.Z((io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector) this.first, (io.bidmachine.media3.common.Player) this.second, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj, flagSet);
    }

    /**
     * Runs when the search view is closed: kind 20 pairs a ListWithPanelBinding with a
     * GroupFragment, and any other kind pairs a TriPanelBinding with a SearchFragment.
     */
    @Override // androidx.appcompat.widget.SearchView.OnCloseListener
    public boolean onClose() {
        switch (this.kind) {
            case 20:
                ListWithPanelBinding listWithPanelBinding = (ListWithPanelBinding) this.first;
                PropertyRef[] propertyRefArr = GroupFragment.viewBindingProperties;
                // Each branch first sets the search view's text to an empty string through t with
                // false, then sets the view model's query to the same empty string, so the view
                // and the view model agree.
                listWithPanelBinding.header.searchView.t("", false);
                ((GroupFragment) this.second).getViewModel().setQuery("");
                break;
            default:
                TriPanelBinding triPanelBinding = (TriPanelBinding) this.first;
                PropertyRef[] propertyRefArr2 = SearchFragment.properties;
                ((SearchView) triPanelBinding.bottomPanel.searchView).t("", false);
                ((SearchFragment) this.second).getStationsViewModel().setQuery("");
                break;
        }
        // Returning false leaves SearchView's default close handling in place instead of replacing
        // it.
        return false;
    }

    /**
     * Forwards the reward to GoogleMediationAdapter.a together with the adapter in first and the
     * String in second.
     */
    @Override // com.google.android.gms.ads.OnUserEarnedRewardListener
    public void onUserEarnedReward(RewardItem rewardItem) {
        GoogleMediationAdapter.a((GoogleMediationAdapter) this.first, (String) this.second, rewardItem);
    }
}
