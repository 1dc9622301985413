/*
 * Adapts a zzff instance to the zzlx interface. Each interface method calls exactly one delegate
 * method with the same arguments and returns its result unchanged, adding no state, checks or
 * threading. The pairing goes by position rather than by matching names: zzg calls zzi, zzh calls
 * zzm, zzp calls zzv, and so on. If either interface changes, this mapping has to be realigned by
 * hand.
 */
package analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzff;
import com.google.android.gms.measurement.internal.zzkb;
import com.google.android.gms.measurement.internal.zzkc;
import com.google.android.gms.measurement.internal.zzlx;

import java.util.List;
import java.util.Map;

// Forwards every call to the wrapped measurement client
public final class MeasurementDelegate implements zzlx {

    /**
     * Set once in the constructor and never reassigned. A null here is not rejected, so the first
     * forwarded call would throw NullPointerException.
     */
    public final zzff delegate;

    public MeasurementDelegate(zzff delegate) {
        this.delegate = delegate;
    }

    @Override
    public final int zza(String first) {
        return delegate.zza(first);
    }

    @Override
    public final long zzb() {
        return delegate.zzb();
    }

    @Override
    public final Object zzg(int i) {
        // The index passes straight through to zzi, and its Object result is returned without a
        // cast.
        return delegate.zzi(i);
    }

    @Override
    public final String zzh() {
        return delegate.zzm();
    }

    @Override
    public final String zzi() {
        return delegate.zzn();
    }

    @Override
    public final String zzj() {
        return delegate.zzo();
    }

    @Override
    public final String zzk() {
        return delegate.zzp();
    }

    @Override
    public final List zzm(String first, String second) {
        return delegate.zzq(first, second);
    }

    @Override
    public final Map zzo(String first, String second, boolean flag) {
        return delegate.zzr(first, second, flag);
    }

    @Override
    public final void zzp(String first) {
        delegate.zzv(first);
    }

    @Override
    public final void zzq(String first, String second, Bundle bundle) {
        delegate.zzw(first, second, bundle);
    }

    @Override
    public final void zzr(String first) {
        delegate.zzx(first);
    }

    @Override
    public final void zzs(String first, String second, Bundle bundle) {
        delegate.zzz(first, second, bundle);
    }

    @Override
    public final void zzt(String first, String second, Bundle bundle, long time) {
        // Same as zzs's target except for the extra long, which is forwarded untouched to zzA.
        delegate.zzA(first, second, bundle, time);
    }

    @Override
    public final void zzu(zzkc callback) {
        // zzu and zzx both take a zzkc callback but go to different delegate methods, zzC and zzQ,
        // so swapping the two would change which delegate call receives the callback.
        delegate.zzC(callback);
    }

    @Override
    public final void zzv(Bundle bundle) {
        delegate.zzF(bundle);
    }

    @Override
    public final void zzw(zzkb handler) {
        delegate.zzK(handler);
    }

    @Override
    public final void zzx(zzkc callback) {
        delegate.zzQ(callback);
    }
}
