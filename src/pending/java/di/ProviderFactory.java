/*
 * ValueProvider that builds a new object on every get(), chosen by kind: ClientDeps for 0,
 * KeyedStore for 1, Dispatcher for 2, and MainRepository for any other value. Each build pulls its
 * arguments from the three providers in order and casts them, so the providers must yield the
 * types that kind expects. The first constructor takes all three providers directly. The second
 * pairs one source with two fixed Bindings, taken from Bindings when kind is 1 and from
 * StoreBindings otherwise. Nothing is cached between calls.
 */
package di;

import binding.Binding;

import component.ProviderSource;

import provider.ValueProvider;

import storage.Bindings;
import storage.KeyedStore;

import state.LoadingState;
import state.StoreBindings;

import android.app.Application;
import android.content.Context;

import data.Dispatcher;
import data.Host;
import data.MainRepository;

import datasource.DataSource;

import tracking.Tracker;

public final class ProviderFactory implements ValueProvider {

    // Selects which object get() builds
    public final int kind;
    public final ValueProvider firstProvider;
    public final ValueProvider secondProvider;
    public final ValueProvider thirdProvider;

    public ProviderFactory(ValueProvider contextProvider, ValueProvider client2Provider, ValueProvider client1Provider, int kind) {
        this.kind = kind;
        this.firstProvider = contextProvider;
        this.secondProvider = client2Provider;
        this.thirdProvider = client1Provider;
    }

    public ProviderFactory(ProviderSource providerSource, int kind) {
        this.kind = kind;
        // Only kind 1 selects Bindings; any other kind, including 0, selects StoreBindings. The
        // same kind also decides which get() branch runs later.
        switch (kind) {
            case 1:
                Binding firstBinding = Bindings.firstBinding;
                Binding secondBinding = Bindings.secondBinding;
                this.firstProvider = providerSource;
                this.secondProvider = firstBinding;
                this.thirdProvider = secondBinding;
                return;
            default:
                Binding firstBinding2 = StoreBindings.firstBinding;
                Binding secondBinding2 = StoreBindings.secondBinding;
                this.firstProvider = providerSource;
                this.secondProvider = firstBinding2;
                this.thirdProvider = secondBinding2;
                return;
        }
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                Context context = (Context) firstProvider.get();
                LoadingState loadingStateClient2 = (LoadingState) secondProvider.get();
                LoadingState loadingStateClient1 = (LoadingState) thirdProvider.get();
                // The second provider fills ClientDeps.firstStore and the third fills secondStore,
                // following the constructor parameter order.
                return new ClientDeps(context, loadingStateClient2, loadingStateClient1);
            case 1:
                Context contextKeyedStore = (Context) firstProvider.get();
                String keyKeyedStore = (String) secondProvider.get();
                // Unboxing throws NullPointerException if the third provider yields null.
                int resIdKeyedStore = ((Integer) thirdProvider.get()).intValue();
                return new KeyedStore(contextKeyedStore, keyKeyedStore, resIdKeyedStore);
            case 2:
                Host hostDispatcher = (Host) firstProvider.get();
                Application applicationDispatcher = (Application) secondProvider.get();
                Tracker trackerDispatcher = (Tracker) thirdProvider.get();
                return new Dispatcher(hostDispatcher, applicationDispatcher, trackerDispatcher);
            default:
                DataSource sourceMainRepository = (DataSource) firstProvider.get();
                DataSource floodControlHostMainRepository = (DataSource) secondProvider.get();
                DataSource analyticsMainRepository = (DataSource) thirdProvider.get();
                return new MainRepository(sourceMainRepository, analyticsMainRepository);
        }
    }
}
