/*
 * Tracks whether the app is in the background and, on each change, tells every live tracked view
 * and starts or stops a shared timer. setBackground is the entry point; it notifies only once
 * started is set, and touches the timer only when a session is present.
 */
package lifecycle;

import app.ref.WeakObjectRef;

import app.receiver.MultiReceiver;

import android.content.Context;
import android.os.Handler;

import volume.VolumeCallback;

import common.Utils;

import java.util.Collections;
import java.util.Iterator;

import tracking.Tracker;

import views.TrackedView;

import timer.ForegroundTimer;

public final class ForegroundMonitor {

    public static final ForegroundMonitor instance = new ForegroundMonitor();

    public MultiReceiver config;
    public Context context;
    public VolumeCallback session;
    public boolean started;
    public boolean background;

    public static void setBackground(ForegroundMonitor monitor, boolean value) {
        // Repeated calls with the same value do nothing, so trackers are told once per change.
        if (monitor.background != value) {
            monitor.background = value;
            if (monitor.started) {
                monitor.notifyStateChanged();
                if (monitor.session != null) {
                    if (!monitor.background) {
                        ForegroundTimer.startTimer();
                    } else {
                        // Going to the background removes the pending timer task and clears the
                        // handler; with no handler there is nothing to cancel.
                        Handler handler = ForegroundTimer.timerHandler;
                        if (handler != null) {
                            handler.removeCallbacks(ForegroundTimer.timerTask);
                            ForegroundTimer.timerHandler = null;
                        }
                    }
                }
            }
        }
    }

    public final void notifyStateChanged() {
        String s;
        boolean isForeground = !background;
        Iterator it = Collections.unmodifiableCollection(TrackerRegistry.instance.trackers).iterator();
        while (it.hasNext()) {
            Tracker tracker = (Tracker) it.next();
            TrackedView view = tracker.view;
            // Trackers whose weakly held view is gone are skipped but left in the registry.
            if (((WeakObjectRef) view.ref).get() != null) {
                s = isForeground ? "foregrounded" : "backgrounded";
                Utils.callMethod(view.getTarget(), "setState", s);
            }
        }
    }
}
