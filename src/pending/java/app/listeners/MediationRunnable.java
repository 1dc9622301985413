/*
 * A Runnable that stores up to seven call arguments in untyped fields and, when run, casts them
 * back and makes one deferred call chosen by kind. Kind 0 calls b on a v.a_2 with a name, a j, a
 * Map and an h6_2. Kind 1 calls MediationServiceImpl.d, and any other kind calls
 * MediationServiceImpl.f with a z2_2, a ViewGroup and a Lifecycle. Each field's meaning depends on
 * kind, so the constructor's caller must place objects of the types run expects, or run throws
 * ClassCastException.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.applovin.impl.mediation.MaxAdapterParametersImpl;
import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.v2_2;
import com.applovin.impl.z2_2;
import com.my.target.h6_2;
import com.my.target.v;

import java.util.Map;

public final class MediationRunnable implements Runnable {
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object name;
    public final Object params;
    public final Object extras;
    public final Context context;
    public final Object listener;

    /**
     * Typed constructor that always sets kind 1, so its arguments match the casts in case 1.
     */
    public MediationRunnable(MediationServiceImpl mediationService, com.applovin.impl.mediation.h adapter, String name, MaxAdapterParametersImpl parameters, v2_2 extras, Activity activity, com.applovin.impl.mediation.ads.a_2.a_3 listener) {
        this.kind = 1;
        this.primary = mediationService;
        this.secondary = adapter;
        this.name = name;
        this.params = parameters;
        this.extras = extras;
        this.context = activity;
        this.listener = listener;
    }

    /**
     * General constructor: the caller picks kind and must order the arguments to match that case's
     * casts. Here name comes before secondary, unlike the field order.
     */
    public MediationRunnable(Object primary, Object name, Object secondary, Object params, Object extras, Context context, Object listener, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.name = name;
        this.secondary = secondary;
        this.params = params;
        this.extras = extras;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0: {
                Context currentContext = this.context;
                v.b_2 callback = (v.b_2)this.listener;
                ((v.a_2)this.primary).b(((String)this.name), ((com.my.target.j)this.secondary), ((Map)this.params), ((h6_2)this.extras), currentContext, callback);
                return;
            }
            case 1: {
                // The cast requires context to be an Activity, not just any Context; the default
                // case has the same requirement.
                Activity activity = (Activity)this.context;
                com.applovin.impl.mediation.ads.a_2.a_3 callback = (com.applovin.impl.mediation.ads.a_2.a_3)this.listener;
                MediationServiceImpl.d(((MediationServiceImpl)this.primary), ((com.applovin.impl.mediation.h)this.secondary), ((String)this.name), ((MaxAdapterParametersImpl)this.params), ((v2_2)this.extras), activity, callback);
                return;
            }
            default: {
                Activity activity = (Activity)this.context;
                com.applovin.impl.mediation.ads.a_2.a_3 callback = (com.applovin.impl.mediation.ads.a_2.a_3)this.listener;
                MediationServiceImpl.f(((MediationServiceImpl)this.primary), ((z2_2)this.name), ((com.applovin.impl.mediation.h)this.secondary), ((ViewGroup)this.params), ((Lifecycle)this.extras), activity, callback);
            }
        }
    }
}
