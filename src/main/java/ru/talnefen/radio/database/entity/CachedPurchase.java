/*
 * Holds a cached purchase as one string that joins the purchase's original JSON and its signature
 * with a "|" separator. getDataFrom builds that string, and getOriginalJson and getSignature split
 * it back apart; equality and hashing go by the combined string alone.
 */
package ru.talnefen.radio.database.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import billing.PurchaseData;

public class CachedPurchase {

    private String signature;
    private Long id;
    private String data;

    public CachedPurchase() {}

    public CachedPurchase(Long id, String data) {
        this.id = id;
        this.data = data;
    }

    public CachedPurchase(Long id, String originalJson, String signature) {
        this.id = id;
        data = getDataFrom(originalJson, signature);
    }

    public CachedPurchase(String originalJson, String signature) {
        data = getDataFrom(originalJson, signature);
    }

    public static String getDataFrom(PurchaseData purchase) {
        return getDataFrom(purchase.originalJson, purchase.signature);
    }

    public static String getDataFrom(String originalJson, String signature) {
        // For originalJson "{...}" and signature "s1" the result is "{...}|s1"; a null part
        // becomes the text "null".
        return String.format("%s%s%s", originalJson, "|", signature);
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof CachedPurchase) {
            // The id is ignored, so two rows with the same data compare equal.
            return data.equals(((CachedPurchase) o).data);
        } else {
            return false;
        }
    }

    public String getData() {
        return data;
    }

    public Long getId() {
        return id;
    }

    @Nullable
    public String getOriginalJson() {
        try {
            // The pipe is escaped because split takes a regular expression; any failure, such as
            // null data, gives a null result.
            return data.split("\\|")[0];
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public String getSignature() {
        try {
            // Data with no "|" splits into one piece, so index 1 throws and null is returned.
            return data.split("\\|")[1];
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    @NonNull
    public String toString() {
        return "CachedPurchase{" +
                "id = " + id +
                ", data = " + data +
                '}';
    }
}
