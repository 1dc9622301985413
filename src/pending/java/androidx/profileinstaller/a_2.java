/*
 * On the next frame, schedules a ProfileInstallAction for the captured Context on the main thread,
 * after a short randomized delay.
 */
package androidx.profileinstaller;

import tasks.ProfileInstallAction;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.core.view.h;

import java.util.Random;

public final class a_2 implements Choreographer.FrameCallback {

    public final ProfileInstallerInitializer b;

    public final Context c;

    public a_2(ProfileInstallerInitializer profileInstallerInitializer, Context context) {
        this.b = profileInstallerInitializer;
        this.c = context;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        // Throws NullPointerException if no initializer was given; the returned class is not used.
        this.b.getClass();
        // On API 28 and above the handler comes from h.f on the main looper, and below that a
        // plain main-looper Handler is built.
        Handler handler = Build.VERSION.SDK_INT >= 28 ? h.f(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
        // Delay the install by 5 seconds plus up to one second of jitter.
        handler.postDelayed(new ProfileInstallAction(this.c, 2), 5000 + new Random().nextInt(Math.max(1000, 1)));
    }
}
