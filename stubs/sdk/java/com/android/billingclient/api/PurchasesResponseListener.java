// Stand-in for Google Play Billing's PurchasesResponseListener (com.android.billingclient:billing
// 7.1.1): the library needs the Play Store at run time. Called members only.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases);
}
