/*
 * Binder stub that receives IEngagementSignalsCallback transactions and calls the matching
 * abstract method on the subclass. After the same token check and descriptor reply as the other
 * stubs, codes 2, 3 and 4 each read a flag or int, then an optional Bundle, and dispatch. None of
 * them writes reply data.
 */
package customtabs;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class EngagementSignalsCallbackStub extends Binder implements IEngagementSignalsCallback {
    public final IBinder asBinder() {
        return this;
    }

    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        Bundle bundle = null;
        String str = IEngagementSignalsCallback.DESCRIPTOR;
        if (i >= 1 && i <= 16777215) {
            parcel.enforceInterface(str);
        }
        if (i == 1598968902) {
            parcel2.writeString(str);
            return true;
        }
        boolean z = false;
        Parcelable.Creator creator = null;
        if (i != 2) {
            if (i != 3) {
                if (i != 4) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                // A boolean arrives as an int, and any non-zero value means true; a presence int
                // then comes before the Bundle, so the parcel [1, 0] for code 4 yields e(null,
                // true).
                if (parcel.readInt() != 0) {
                    z = true;
                }
                if (parcel.readInt() != 0) {
                    creator = Bundle.CREATOR;
                    bundle = (Bundle) creator.createFromParcel(parcel);
                }
                e(bundle, z);
            } else {
                // Code 3 reads a plain int that K0 receives unchanged, then the optional Bundle.
                int i3 = parcel.readInt();
                if (parcel.readInt() != 0) {
                    creator = Bundle.CREATOR;
                    bundle = (Bundle) creator.createFromParcel(parcel);
                }
                K0(i3, bundle);
            }
        } else {
            if (parcel.readInt() != 0) {
                z = true;
            }
            if (parcel.readInt() != 0) {
                creator = Bundle.CREATOR;
                bundle = (Bundle) creator.createFromParcel(parcel);
            }
            onVerticalScrollEvent(bundle, z);
        }
        // All three handled codes return true even though nothing is written to parcel2.
        return true;
    }
}
