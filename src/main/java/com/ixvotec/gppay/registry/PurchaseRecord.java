package com.ixvotec.gppay.registry;

/**
 * One purchase of a product, known by its purchase token.
 */
public class PurchaseRecord {

    private final String productId;
    private final String purchaseToken;

    public PurchaseRecord(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
