// Stand-in for Google Play Billing's PurchasesUpdatedListener (com.android.billingclient:billing
// 7.1.1): the library needs the Play Store at run time. Called members only.
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases);
}
