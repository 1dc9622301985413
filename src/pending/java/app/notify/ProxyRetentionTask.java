/*
 * Serves two separate callbacks, and the constructor decides which one applies. Built with a
 * Context, it is a success listener that saves the retention flag to the messaging preferences.
 * Built with a String, it is a lazy value computed from that string and the flag. Calling the
 * other role's method fails with ClassCastException on target.
 */
package app.notify;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnSuccessListener;

import io.bidmachine.BidMachine;
import io.bidmachine.utils.lazy.LazyValue;

import app.helpers.AppHelpers;

public final class ProxyRetentionTask implements OnSuccessListener, LazyValue {
    public final Object target;
    public final boolean retention;

    public ProxyRetentionTask(Context context, boolean retention) {
        this.target = context;
        this.retention = retention;
    }

    public ProxyRetentionTask(boolean flag, String value) {
        this.retention = flag;
        this.target = value;
    }

    @Override
    public void onSuccess(Object result) {
        // The task result is cast to Void and not used; only success matters.
        Void unused = (Void) result;
        Context context = (Context) target;
        SharedPreferences prefs = AppHelpers.getMessagingPreferences(context);
        prefs.edit().putBoolean("proxy_retention", this.retention).apply();
    }

    @Override
    public Object get() {
        return BidMachine.j((String) target, retention);
    }
}
