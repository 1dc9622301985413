/*
 * ValueProvider that builds a new object on each get() from two providers: BackendRegistry for
 * kind 0, SessionManager for kind 1, and SelectedStationHolder for any other value. Nothing is
 * cached between calls.
 */
package di;

import android.content.Context;

import app.session.SessionManager;

import coroutine.context.WorkContext;

import provider.ValueProvider;

import data.Host;
import data.SelectedStationHolder;

import tracking.Tracker;

public final class ServiceFactory implements ValueProvider {

    // Selects which object get() builds
    public final int kind;
    public final ValueProvider firstProvider;
    public final ValueProvider secondProvider;

    public ServiceFactory(ValueProvider first, ValueProvider second, int kind) {
        this.kind = kind;
        this.firstProvider = first;
        this.secondProvider = second;
    }

    @Override
    public final Object get() {
        int i = kind;
        ValueProvider second = this.secondProvider;
        ValueProvider first = this.firstProvider;
        // Only the chosen branch calls get() on its providers, first then second, since Java
        // evaluates arguments left to right. Each result is cast to the constructor's parameter
        // type, so a provider yielding the wrong type throws ClassCastException.
        switch (i) {
            case 0:
                return new BackendRegistry(
                        (Context) first.get(),
                        (ClientDeps) second.get());
            case 1:
                return new SessionManager(
                        (Context) first.get(),
                        (WorkContext) second.get());
            default:
                return new SelectedStationHolder(
                        (Host) first.get(),
                        (Tracker) second.get());
        }
    }
}
