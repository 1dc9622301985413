/*
 * Interface for the post-message service, whose descriptor resolves to
 * android.support.customtabs.IPostMessageService; PostMessageServiceStub routes code 2 to
 * onMessageChannelReady and code 3 to onPostMessage.
 */
package customtabs;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPostMessageService extends IInterface {
    public static final String DESCRIPTOR = "android$support$customtabs$IPostMessageService".replace('$', '.');

    void onMessageChannelReady(ICustomTabsCallback iCustomTabsCallback, Bundle bundle) throws RemoteException;

    void onPostMessage(ICustomTabsCallback iCustomTabsCallback, String str, Bundle bundle) throws RemoteException;
}
