package com.ixvotec.gppay.registry;

/**
 * An in-app product, known by its id.
 */
public class ProductInfo {

    private final String productId;

    public ProductInfo(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
