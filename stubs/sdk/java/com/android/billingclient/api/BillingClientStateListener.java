// Stand-in for Google Play Billing's BillingClientStateListener (com.android.billingclient:billing
// 7.1.1): the library needs the Play Store at run time. Called members only.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface BillingClientStateListener {
    void onBillingSetupFinished(@NonNull BillingResult billingResult);
    void onBillingServiceDisconnected();
}
