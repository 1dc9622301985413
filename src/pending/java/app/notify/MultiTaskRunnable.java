/*
 * Packs several unrelated deferred actions into one Runnable class. Each constructor stores two
 * operands, a boolean and a kind code, and run() switches on kind to cast the operands and perform
 * that action. Kinds 0 to 4 have their own branches; any other kind, including 5, takes the
 * default branch. A Throwable escaping a branch is rethrown unchanged through rethrowUnchecked.
 */
package app.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.util.Log;

import androidx.work.impl.ExecutionListener;
import androidx.work.impl.Processor;
import androidx.work.impl.model.WorkGenerationalId;

import com.applovin.impl.g0_2;
import com.applovin.impl.q2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import io.appmetrica.analytics.impl.sc;
import io.appmetrica.analytics.locationapi.internal.LocationControllerObserver;

import java.util.ArrayList;

import app.helpers.AppHelpers;

public final class MultiTaskRunnable implements Runnable {
    // Selects which action run() performs.
    public final int kind;
    /**
     * first and second hold whatever the chosen kind expects. run() casts them, so a mismatch
     * between kind and operands fails with ClassCastException.
     */
    public final Object first;
    public final boolean flag;
    public final Object second;

    /**
     * Fixes kind 1 with flag false, so the listeners are told the work's outcome was false.
     */
    public MultiTaskRunnable(Processor processor, WorkGenerationalId id) {
        this.kind = 1;
        this.first = processor;
        this.second = id;
        this.flag = false;
    }

    /**
     * Fixes kind 5, which run() handles in its default branch.
     */
    public MultiTaskRunnable(sc controller, LocationControllerObserver observer, boolean enable) {
        this.kind = 5;
        this.first = controller;
        this.second = observer;
        this.flag = enable;
    }

    public MultiTaskRunnable(Object first, boolean flag, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.flag = flag;
        this.second = second;
    }

    /**
     * Differs from the previous constructor only in parameter order.
     */
    public MultiTaskRunnable(boolean flag, Object first, Object second, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        Context context;
        TaskCompletionSource cs;
        boolean enabled;
        NotificationManager manager;
        boolean result;
        WorkGenerationalId work;
        Object first;
        MaxAdRequestListener reqListener;
        String adUnitId;
        MaxAdRevenueListener revListener;
        MaxAd ad;
        LocationControllerObserver observer;
        sc controller;
        g0_2 wrapper;
        Runnable callback;
        boolean success;
        int kind = this.kind;
        try {
            switch (kind) {
                case 0:
                    context = (Context) this.first;
                    cs = (TaskCompletionSource) this.second;
                    try {
                        // Outside an incoming binder call, Binder.getCallingUid returns this
                        // process's own uid. So only calls from a different uid are rejected here,
                        // with an error logged.
                        boolean sameUid = Binder.getCallingUid() == context.getApplicationInfo().uid;
                        if (!sameUid) {
                            Log.e("FirebaseMessaging", "error configuring notification delegate for package " + context.getPackageName());
                        } else {
                            SharedPreferences prefs = AppHelpers.getMessagingPreferences(context);
                            // The flag is stored before the notification manager is touched, so it
                            // is set even if the delegate change fails.
                            prefs.edit().putBoolean("proxy_notification_initialized", true).apply();
                            manager = (NotificationManager) context.getSystemService(NotificationManager.class);
                            enabled = this.flag;
                            if (enabled) {
                                PlatformHelper.setGmsNotificationDelegate(manager);
                            } else if ("com.google.android.gms".equals(manager.getNotificationDelegate())) {
                                PlatformHelper.clearNotificationDelegate(manager);
                            }
                        }
                    } catch (Throwable th) {
                        // The completion source is resolved with null on failure as well as on
                        // success, so waiters are released either way; the original error is then
                        // rethrown.
                        cs.trySetResult(null);
                        throw th;
                    }
                    cs.trySetResult(null);
                    return;
                case 1:
                    Processor processor2 = (Processor) this.first;
                    work = (WorkGenerationalId) this.second;
                    result = this.flag;
                    // Every ExecutionListener in processor2.j is notified while holding
                    // processor2.k, with the work id and the stored flag.
                    synchronized (processor2.k) {
                        for (ExecutionListener listener : (ArrayList<ExecutionListener>) processor2.j) {
                            listener.onExecuted(work, result);
                        }
                    }
                    return;
                case 2:
                    // This branch, the next two and the default branch only unpack their operands
                    // and call a static helper, passing the flag through.
                    success = this.flag;
                    callback = (Runnable) this.second;
                    wrapper = (g0_2) this.first;
                    g0_2.a(wrapper, success, callback);
                    return;
                case 3:
                    first = this.first;
                    reqListener = (MaxAdRequestListener) first;
                    adUnitId = (String) this.second;
                    result = this.flag;
                    q2.y(result, reqListener, adUnitId);
                    return;
                case 4:
                    first = this.first;
                    revListener = (MaxAdRevenueListener) first;
                    ad = (MaxAd) this.second;
                    result = this.flag;
                    q2.M(result, revListener, ad);
                    return;
                default:
                    result = this.flag;
                    observer = (LocationControllerObserver) this.second;
                    controller = (sc) this.first;
                    sc.a(controller, observer, result);
                    return;
            }
        } catch (Throwable th4) {
            // rethrowUnchecked is declared to return RuntimeException but always throws. Writing
            // throw in front tells the compiler that the branch ends here.
            throw rethrowUnchecked(th4);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        // The cast to T is erased at runtime, so the original Throwable propagates without being
        // wrapped or declared, whether it is checked or not.
        throw (T) e;
    }
}
