/*
 * Binder interface for the custom tabs service, implemented on the receiving side by
 * CustomTabsServiceStub, which maps call codes 2 to 14 onto these methods. Every method except
 * warmup and q takes the sender's ICustomTabsCallback as its first argument. Only some of the
 * methods declare RemoteException.
 */
package customtabs;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface ICustomTabsService extends IInterface {
    /**
     * Replacing each '$' with '.' gives android.support.customtabs.ICustomTabsService; the stub
     * enforces this exact token, so the sending side must use the same string.
     */
    public static final String DESCRIPTOR = "android$support$customtabs$ICustomTabsService".replace('$', '.');

    boolean R(ICustomTabsCallback iCustomTabsCallback, Bundle bundle);

    Bundle q();

    boolean U(ICustomTabsCallback iCustomTabsCallback, Bundle bundle) throws RemoteException;

    boolean b0(ICustomTabsCallback iCustomTabsCallback, Bundle bundle);

    /**
     * The stub fills the raw ArrayList with Bundles read through Bundle.CREATOR.
     */
    boolean mayLaunchUrl(ICustomTabsCallback iCustomTabsCallback, Uri uri, Bundle bundle, ArrayList arrayList) throws RemoteException;

    boolean newSession(ICustomTabsCallback iCustomTabsCallback) throws RemoteException;

    /**
     * postMessage returns an int, which the stub forwards as is instead of as a 1/0 flag.
     */
    int postMessage(ICustomTabsCallback iCustomTabsCallback, String str, Bundle bundle) throws RemoteException;

    boolean t(ICustomTabsCallback iCustomTabsCallback, Uri uri, Bundle bundle) throws RemoteException;

    boolean I(ICustomTabsCallback iCustomTabsCallback, IBinder iBinder, Bundle bundle);

    boolean requestPostMessageChannel(ICustomTabsCallback iCustomTabsCallback, Uri uri) throws RemoteException;

    boolean H0(ICustomTabsCallback iCustomTabsCallback, Bundle bundle);

    boolean validateRelationship(ICustomTabsCallback iCustomTabsCallback, int i, Uri uri, Bundle bundle) throws RemoteException;

    boolean warmup(long j) throws RemoteException;
}
