// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 7.1.1): the
// library needs the Play Store at run time. Called members only. It answers as a Play Store where
// nothing is bought ("unpaid"): the connection sets up OK, purchase queries return what
// FakePlayStore holds (nothing unless a test put it there), product queries return every product
// asked for at a placeholder price, and a billing flow ends USER_CANCELED unless a test set
// FakePlayStore.nextPurchase. As in the library, results reach the listeners later, on the main
// thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(@NonNull BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    @NonNull
    public BillingResult isFeatureSupported(@NonNull String feature) {
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams params,
                                         @NonNull ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                details.add(new ProductDetails(product.productId, product.productType));
            }
        }
        BillingResult result = connectedResult();
        mainHandler.post(() -> listener.onProductDetailsResponse(result, details));
    }

    public void queryPurchasesAsync(@NonNull QueryPurchasesParams params,
                                    @NonNull PurchasesResponseListener listener) {
        List<Purchase> purchases = ready ? FakePlayStore.owned(params.productType) : Collections.emptyList();
        BillingResult result = connectedResult();
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
                                    @NonNull AcknowledgePurchaseResponseListener listener) {
        BillingResult result = ownedResult(params.getPurchaseToken(), false);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(@NonNull ConsumeParams params, @NonNull ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        BillingResult result = ownedResult(token, true);
        mainHandler.post(() -> listener.onConsumeResponse(result, token));
    }

    /**
     * Shows no purchase screen: the flow counts as launched, then ends as the user leaving it
     * (USER_CANCELED, no purchases), or with FakePlayStore.nextPurchase when a test set one, which
     * the account then owns under the product's type.
     */
    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        Purchase purchase = FakePlayStore.takeNextPurchase(params.productDetailsParamsList.get(0).productDetails.getProductType());
        if (purchase == null) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        } else {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK),
                    Collections.singletonList(purchase)));
        }
        return result(BillingResponseCode.OK);
    }

    private BillingResult connectedResult() {
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private BillingResult ownedResult(String purchaseToken, boolean consume) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        return result(FakePlayStore.isOwned(purchaseToken, consume) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    public static final class Builder {
        private boolean pendingPurchasesEnabled;
        @Nullable
        private PurchasesUpdatedListener listener;

        Builder() {
        }

        @NonNull
        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        @NonNull
        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Like the library, refuses a client without a purchases listener or pending purchases. */
        @NonNull
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(listener);
        }
    }
}
