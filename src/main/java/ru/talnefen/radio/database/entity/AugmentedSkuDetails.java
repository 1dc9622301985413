package ru.talnefen.radio.database.entity;

/**
 * Entity mapped to table "AUGMENTED_SKU_DETAILS": a cached Google Play product, keyed by its SKU,
 * with whether it can be bought now.
 */
public class AugmentedSkuDetails {

    /** Not-null value. */
    private String sku;
    private boolean canPurchase;

    public AugmentedSkuDetails() {
    }

    public AugmentedSkuDetails(String sku, boolean canPurchase) {
        this.sku = sku;
        this.canPurchase = canPurchase;
    }

    /** Not-null value. */
    public String getSku() {
        return sku;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setSku(String sku) {
        this.sku = sku;
    }

    public boolean getCanPurchase() {
        return canPurchase;
    }

    public void setCanPurchase(boolean canPurchase) {
        this.canPurchase = canPurchase;
    }

}
