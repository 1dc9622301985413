/*
 * Holds a decoded purchase-confirmation reply: a required success flag and a purchase payload that
 * may be null. Its generated adapter fills them from the "success" and "data" keys. Equality and
 * hashing both use the two fields, so two replies match only when their flags match and their
 * payloads are equal or both null.
 */
package ru.talnefen.radio.network.tinkoff;

import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
public final class ConfirmPurchaseResponse {

    public final boolean success;

    public final ConfirmPurchase purchase;

    public ConfirmPurchaseResponse(boolean success, ConfirmPurchase purchase) {
        this.success = success;
        this.purchase = purchase;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConfirmPurchaseResponse)) return false;
        ConfirmPurchaseResponse confirmPurchaseResponse = (ConfirmPurchaseResponse) o;
        if (this.success != confirmPurchaseResponse.success) return false;
        if (!Intrinsics.areEqual(this.purchase, confirmPurchaseResponse.purchase)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = success ? 1 : 0;
        // Example: success true with a null purchase gives 31 * 1 + 0 = 31.
        result = 31 * result + (purchase == null ? 0 : purchase.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The purchase is labelled "data", after its JSON key rather than the field name.
        return "ConfirmPurchaseResponse(success="+success+", data="+purchase+")";
    }
}
