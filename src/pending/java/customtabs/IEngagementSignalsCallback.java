/*
 * Callback interface whose three methods the engagement-signals stub calls for codes 4, 3 and 2;
 * replacing '$' with '.' turns its descriptor into
 * android.support.customtabs.IEngagementSignalsCallback.
 */
package customtabs;

import android.os.Bundle;
import android.os.IInterface;

public interface IEngagementSignalsCallback extends IInterface {
    public static final String DESCRIPTOR = "android$support$customtabs$IEngagementSignalsCallback".replace('$', '.');

    void e(Bundle bundle, boolean z);

    void K0(int i, Bundle bundle);

    void onVerticalScrollEvent(Bundle bundle, boolean z);
}
