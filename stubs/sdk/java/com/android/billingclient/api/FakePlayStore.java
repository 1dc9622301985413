// Test hook of the Play Billing stand-in (not part of Play Billing): what the stand-in Play Store
// holds for the signed-in account. Only tests write it; the app never does, so by default every
// answer is "unpaid". A purchase put here still goes through the app's own signature check, like a
// real one.
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FakePlayStore {

    /**
     * Owned purchases by product type (BillingClient.ProductType.SUBS or INAPP). Consuming removes
     * from these lists, so a test puts mutable ones here.
     */
    public static final Map<String, List<Purchase>> purchases = new HashMap<>();

    /** The purchase the next billing flow completes with, used once; null means the user cancels. */
    @Nullable
    public static volatile Purchase nextPurchase;

    private FakePlayStore() {
    }

    public static synchronized void reset() {
        purchases.clear();
        nextPurchase = null;
    }

    static synchronized List<Purchase> owned(String productType) {
        List<Purchase> owned = purchases.get(productType);
        return owned == null ? new ArrayList<>() : new ArrayList<>(owned);
    }

    /** Whether a purchase with this token is owned; a consumed one is owned no more. */
    static synchronized boolean isOwned(String purchaseToken, boolean consume) {
        for (List<Purchase> owned : purchases.values()) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    if (consume) {
                        owned.remove(purchase);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    static synchronized Purchase takeNextPurchase(String productType) {
        Purchase purchase = nextPurchase;
        nextPurchase = null;
        if (purchase != null) {
            List<Purchase> owned = purchases.get(productType);
            if (owned == null) {
                owned = new ArrayList<>();
                purchases.put(productType, owned);
            }
            owned.add(purchase);
        }
        return purchase;
    }
}
