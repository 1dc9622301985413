/*
 * On close, hands the stored argument to a static method of the owner's class, chosen by the kind
 * given at construction.
 */
package div;

import android.view.View;

import functions.Function1;
import functions.Function2;

import com.yandex.div.core.Disposable;
import com.yandex.div.core.view2.SightActionIsEnabledObserver;
import com.yandex.div.core.view2.errors.ErrorCollector;
import com.yandex.div.core.view2.errors.ErrorModel;

public final class ObserverDisposable implements Disposable {

    public final Object argument;
    public final int kind;
    public final Object owner;

    public ObserverDisposable(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void close() {
        Object obj = this.owner;
        // Kind 0 needs a SightActionIsEnabledObserver and a View, kind 1 an ErrorCollector and a
        // Function2, and any other kind an ErrorModel and a Function1; a mismatch throws
        // ClassCastException.
        switch (kind) {
            case 0:
                SightActionIsEnabledObserver.a((SightActionIsEnabledObserver) obj, (View) argument);
                return;
            case 1:
                ErrorCollector.a((ErrorCollector) obj, (Function2) argument);
                return;
            default:
                ErrorModel.a((ErrorModel) obj, (Function1) argument);
                return;
        }
    }
}
