/*
 * Binder stub that decodes IPostMessageService transactions and hands them to the subclass. It
 * checks the interface token for codes 1 to 16777215 and answers the descriptor query. It then
 * handles code 2 (callback plus an optional Bundle) and code 3 (callback, string, optional
 * Bundle), writing only a no-exception header as the reply.
 */
package customtabs;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class PostMessageServiceStub extends Binder implements IPostMessageService {
    public static final int NO_FLAGS = 0;

    public final IBinder asBinder() {
        return this;
    }

    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        String str = IPostMessageService.DESCRIPTOR;
        if (i >= 1 && i <= 16777215) {
            parcel.enforceInterface(str);
        }
        if (i == 1598968902) {
            parcel2.writeString(str);
            return true;
        }
        Bundle bundle = null;
        if (i == 2) {
            // The Bundle is read only when the int before it is non-zero, and a 0 leaves it null.
            onMessageChannelReady(CustomTabsCallbackBinder.asInterface(parcel.readStrongBinder()), parcel.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(parcel) : null);
            parcel2.writeNoException();
            return true;
        }
        if (i != 3) {
            // Any code other than 2 or 3 falls through to Binder's own onTransact.
            return super.onTransact(i, parcel, parcel2, i2);
        }
        // The read order is binder, string, presence int, then Bundle, which must match the
        // sender's write order.
        ICustomTabsCallback strongBinder = CustomTabsCallbackBinder.asInterface(parcel.readStrongBinder());
        String string = parcel.readString();
        if (parcel.readInt() != 0) {
            bundle = (Bundle) Bundle.CREATOR.createFromParcel(parcel);
        }
        onPostMessage(strongBinder, string, bundle);
        parcel2.writeNoException();
        return true;
    }
}
