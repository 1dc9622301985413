/*
 * Offers five ways to run a Runnable behind one Executor interface, selected by the kind fixed at
 * construction.
 */
package app.callbacks;

import androidx.arch.core.executor.ArchTaskExecutor;

import com.applovin.sdk.AppLovinSdkUtils;
import com.yandex.div.core.dagger.DivKitHistogramsModule;
import com.yandex.mobile.ads.impl.en1;

import java.util.concurrent.Executor;

public final class SwitchExecutor implements Executor {
    public final int kind;

    public SwitchExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public final void execute(Runnable runnable) {
        // Kind 2 runs the task inline on the calling thread; kind 1 uses an executor reached
        // through ArchTaskExecutor.a(), kind 3 AppLovin's UI-thread helper, kind 0 en1.a, and any
        // other kind DivKitHistogramsModule.a.
        switch (this.kind) {
            case 0:
                en1.a(runnable);
                return;
            case 1:
                ArchTaskExecutor.a().a.b.execute(runnable);
                return;
            case 2:
                runnable.run();
                return;
            case 3:
                AppLovinSdkUtils.runOnUiThread(runnable);
                return;
            default:
                DivKitHistogramsModule.a(runnable);
                return;
        }
    }
}
