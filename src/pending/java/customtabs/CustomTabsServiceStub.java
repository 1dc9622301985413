/*
 * Server-side Binder stub that unpacks incoming transactions for ICustomTabsService and forwards
 * them to the abstract interface methods a subclass implements. onTransact first checks the
 * interface token for call codes 1 to 16777215, answers the descriptor query, then picks a handler
 * by codes 2 through 14. Each handler reads its arguments from the data parcel in the exact order
 * the sender wrote them, calls one interface method, then writes a no-exception header followed by
 * the result. Nullable Uri and Bundle arguments, and the Bundle reply of code 5, go through the
 * VastUtils read and write helpers.
 */
package customtabs;

import fenvelia.vast2.VastUtils;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class CustomTabsServiceStub extends Binder implements ICustomTabsService {
    public static final int NO_FLAGS = 0;

    /**
     * The stub is its own Binder, so asBinder returns this, and final keeps subclasses from
     * changing that.
     */
    public final IBinder asBinder() {
        return this;
    }

    public final boolean onTransact(int iCode, Parcel parcelData, Parcel parcelReply, int iFlags) throws RemoteException {
        String strDescriptor = ICustomTabsService.DESCRIPTOR;
        // Every code in 1..16777215 must start with this descriptor token, and enforceInterface
        // throws a SecurityException on a mismatch, so such a call never reaches a handler; codes
        // outside the range, such as 1598968902 below, skip the check.
        if (iCode >= 1 && iCode <= 16777215) {
            parcelData.enforceInterface(strDescriptor);
        }
        // Code 1598968902 is answered with the descriptor string alone, with no no-exception
        // header, and is handled before the switch so it never reaches super.onTransact.
        if (iCode == 1598968902) {
            parcelReply.writeString(strDescriptor);
            return true;
        }
        // Arguments must be read in the order the sender wrote them, since one misplaced read
        // shifts every later field; boolean results go back as int 1 or 0, so a true from warmup
        // is written as 1.
        switch (iCode) {
            case 2:
                boolean zWarmup = warmup(parcelData.readLong());
                parcelReply.writeNoException();
                parcelReply.writeInt(zWarmup ? 1 : 0);
                return true;
            case 3:
                // Handlers that take a callback rebuild it from the strong binder through
                // CustomTabsCallbackBinder.asInterface before calling the interface method.
                boolean zNewSession = newSession(CustomTabsCallbackBinder.asInterface(parcelData.readStrongBinder()));
                parcelReply.writeNoException();
                parcelReply.writeInt(zNewSession ? 1 : 0);
                return true;
            case 4:
                ICustomTabsCallback customTabsCallback = CustomTabsCallbackBinder.asInterface(parcelData.readStrongBinder());
                Uri uri = (Uri) VastUtils.readNullableParcelable(parcelData, Uri.CREATOR);
                Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                // The list is read with the Bundle creator, so mayLaunchUrl receives the callback,
                // a nullable Uri, a nullable Bundle and a typed list of Bundles, in that order.
                boolean zMayLaunchUrl = mayLaunchUrl(customTabsCallback, uri, (Bundle) VastUtils.readNullableParcelable(parcelData, creator), parcelData.createTypedArrayList(creator));
                parcelReply.writeNoException();
                parcelReply.writeInt(zMayLaunchUrl ? 1 : 0);
                return true;
            case 5:
                // Case 5 reads a string and a nullable Bundle from the data parcel, then replies
                // with the Bundle returned by q().
                parcelData.readString();
                Bundle bundle = (Bundle) VastUtils.readNullableParcelable(parcelData, Bundle.CREATOR);
                Bundle extraCommandResult = q();
                parcelReply.writeNoException();
                // The reply Bundle goes through the nullable writer with flag value 1 instead of
                // being written as an int result.
                VastUtils.writeNullableParcelable(parcelReply, extraCommandResult, 1);
                return true;
            case 6:
                boolean zApplyVisualBundle = R(CustomTabsCallbackBinder.asInterface(parcelData.readStrongBinder()), (Bundle) VastUtils.readNullableParcelable(parcelData, Bundle.CREATOR));
                parcelReply.writeNoException();
                parcelReply.writeInt(zApplyVisualBundle ? 1 : 0);
                return true;
            case 7:
                boolean zRequestPostMessageChannel = requestPostMessageChannel(CustomTabsCallbackBinder.asInterface(parcelData.readStrongBinder()), (Uri) VastUtils.readNullableParcelable(parcelData, Uri.CREATOR));
                parcelReply.writeNoException();
                parcelReply.writeInt(zRequestPostMessageChannel ? 1 : 0);
                return true;
            case 8:
                // Case 8 is the only handler whose int result is sent unchanged instead of being
                // mapped to 1 or 0.
                int iPostMessage = postMessage(CustomTabsCallbackBinder.asInterface(parcelData.readStrongBinder()), parcelData.readString(), (Bundle) VastUtils.readNullableParcelable(parcelData, Bundle.CREATOR));
                parcelReply.writeNoException();
                parcelReply.writeInt(iPostMessage);
                return true;
            case 9:
                // Case 9 reads an int between the callback and the Uri, so the sender must write
                // the fields in that same order.
                boolean zValidateRelationship = validateRelationship(CustomTabsCallbackBinder.asInterface(parcelData.readStrongBinder()), parcelData.readInt(), (Uri) VastUtils.readNullableParcelable(parcelData, Uri.CREATOR), (Bundle) VastUtils.readNullableParcelable(parcelData, Bundle.CREATOR));
                parcelReply.writeNoException();
                parcelReply.writeInt(zValidateRelationship ? 1 : 0);
                return true;
            case 10:
                boolean zIsEngagementSignalsApiAvailable = U(CustomTabsCallbackBinder.asInterface(parcelData.readStrongBinder()), (Bundle) VastUtils.readNullableParcelable(parcelData, Bundle.CREATOR));
                parcelReply.writeNoException();
                parcelReply.writeInt(zIsEngagementSignalsApiAvailable ? 1 : 0);
                return true;
            case 11:
                boolean zReceiveFile = t(CustomTabsCallbackBinder.asInterface(parcelData.readStrongBinder()), (Uri) VastUtils.readNullableParcelable(parcelData, Uri.CREATOR), (Bundle) VastUtils.readNullableParcelable(parcelData, Bundle.CREATOR));
                parcelReply.writeNoException();
                parcelReply.writeInt(zReceiveFile ? 1 : 0);
                return true;
            case 12:
                ICustomTabsCallback customTabsCallback2 = CustomTabsCallbackBinder.asInterface(parcelData.readStrongBinder());
                Uri uri2 = (Uri) VastUtils.readNullableParcelable(parcelData, Uri.CREATOR);
                // Case 12 reads a callback, a nullable Uri and an int, then passes the callback
                // and the following nullable Bundle to b0.
                parcelData.readInt();
                boolean zKeepAlive = b0(customTabsCallback2, (Bundle) VastUtils.readNullableParcelable(parcelData, Bundle.CREATOR));
                parcelReply.writeNoException();
                parcelReply.writeInt(zKeepAlive ? 1 : 0);
                return true;
            case 13:
                boolean zSetEngagementSignalsCallback = H0(CustomTabsCallbackBinder.asInterface(parcelData.readStrongBinder()), (Bundle) VastUtils.readNullableParcelable(parcelData, Bundle.CREATOR));
                parcelReply.writeNoException();
                parcelReply.writeInt(zSetEngagementSignalsCallback ? 1 : 0);
                return true;
            case 14:
                boolean zRequestEngagementSignals = I(CustomTabsCallbackBinder.asInterface(parcelData.readStrongBinder()), parcelData.readStrongBinder(), (Bundle) VastUtils.readNullableParcelable(parcelData, Bundle.CREATOR));
                parcelReply.writeNoException();
                parcelReply.writeInt(zRequestEngagementSignals ? 1 : 0);
                return true;
            default:
                // Unhandled codes, including 1 and anything above 14, go to Binder's own
                // onTransact.
                return super.onTransact(iCode, parcelData, parcelReply, iFlags);
        }
    }
}
