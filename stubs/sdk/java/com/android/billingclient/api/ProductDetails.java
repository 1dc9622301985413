// Stand-in for Google Play Billing's ProductDetails (com.android.billingclient:billing 7.1.1): the
// library needs the Play Store at run time. Called members only. Every product is listed with one
// offer at a placeholder price.
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * A product as the stand-in Play Store lists it: the id and type asked for, with one offer at
 * {@link #PLACEHOLDER_PRICE} (a subscription's base plan, or an in-app product's one-time price).
 */
public final class ProductDetails {
    /** No real price can be had without the Play Store. */
    static final String PLACEHOLDER_PRICE = "1.00 USD";

    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    @NonNull
    public String getProductType() {
        return productType;
    }

    @Nullable
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        if (!BillingClient.ProductType.SUBS.equals(productType)) {
            return null;
        }
        return Collections.singletonList(new SubscriptionOfferDetails("stand-in-offer:" + productId));
    }

    @Nullable
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(productType) ? new OneTimePurchaseOfferDetails() : null;
    }

    @NonNull
    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType + "'}";
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        @NonNull
        public String getOfferToken() {
            return offerToken;
        }

        @NonNull
        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }

    public static class PricingPhases {
        PricingPhases() {
        }

        @NonNull
        public List<PricingPhase> getPricingPhaseList() {
            return Collections.singletonList(new PricingPhase());
        }
    }

    public static final class PricingPhase {
        PricingPhase() {
        }

        @NonNull
        public String getFormattedPrice() {
            return PLACEHOLDER_PRICE;
        }
    }

    public static final class OneTimePurchaseOfferDetails {
        OneTimePurchaseOfferDetails() {
        }

        @NonNull
        public String getFormattedPrice() {
            return PLACEHOLDER_PRICE;
        }
    }
}
