/*
 * Keeps in-app products and purchases in two in-memory hash maps: products keyed by product id,
 * purchases keyed by purchase token. Adding an entry under an existing key replaces the earlier
 * one, and lookups return null for unknown keys. listPurchaseIds has no index by product, so it
 * scans every stored purchase and collects the tokens whose product id matches.
 */
package com.ixvotec.gppay.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * in memory map for in app products and purchases
 */
public class ProductRegistry {
    Map<String, ProductInfo> products = new HashMap<String, ProductInfo>();
    Map<String, PurchaseRecord> purchases = new HashMap<String, PurchaseRecord>();
    /**
     * Package-private constructor, so only code in this package can create a registry.
     */
    ProductRegistry(){
    }
    public ProductInfo findProduct(String productId) {
        return products.get(productId);
    }
    public void addPurchase(PurchaseRecord purchaseRecord) {
        purchases.put(purchaseRecord.getPurchaseToken(), purchaseRecord);
    }
    public void addProduct(ProductInfo productInfo) {
        products.put(productInfo.getProductId(), productInfo);
    }
    public PurchaseRecord findPurchase(String purchaseToken) {
        return purchases.get(purchaseToken);
    }
    public List<String> listPurchaseIds(String productId) {
        List<String> purchaseIds = new ArrayList<String>();
        // A product with no purchases gives an empty list, not null.
        for(PurchaseRecord purchaseRecord: purchases.values()) {
            if (purchaseRecord.getProductId().equals(productId)) {
                purchaseIds.add(purchaseRecord.getPurchaseToken());
            }
        }
        return purchaseIds;
    }
}
