/*
 * Holder with final fields grouping a Context and two LoadingState stores, which BackendRegistry
 * reads whenever it builds a BackendConfig.
 */
package di;

import android.content.Context;

import state.LoadingState;

public final class ClientDeps {

    public final Context context;
    public final LoadingState firstStore;
    public final LoadingState secondStore;

    public ClientDeps(Context context, LoadingState firstStore, LoadingState secondStore) {
        this.context = context;
        this.firstStore = firstStore;
        this.secondStore = secondStore;
    }
}
