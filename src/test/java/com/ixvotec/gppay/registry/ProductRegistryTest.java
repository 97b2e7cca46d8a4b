/*
 * Checks ProductRegistry's lookups. A product that was added is returned as the same instance, and
 * an unknown id gives null. Purchases are found by their transaction id. listPurchaseIds gathers
 * the purchases of one product and returns an empty list for a product with none.
 */
package com.ixvotec.gppay.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class ProductRegistryTest {

    @Test
    public void productsAndPurchasesAreFoundAndListed() {
        ProductRegistry registry = new ProductRegistry();
        ProductInfo ruby = new ProductInfo("bnb_ruby_100");
        registry.addProduct(ruby);
        assertSame(ruby, registry.findProduct("bnb_ruby_100"));
        assertNull(registry.findProduct("bnb_aim"));

        registry.addPurchase(new PurchaseRecord("bnb_ruby_100", "t1"));
        registry.addPurchase(new PurchaseRecord("bnb_ruby_100", "t2"));
        registry.addPurchase(new PurchaseRecord("bnb_aim", "t3"));
        assertEquals("bnb_aim", registry.findPurchase("t3").getProductId());
        // Both sides become sets, so the order of the returned ids is not checked.
        assertEquals(new HashSet<String>(Arrays.asList("t1", "t2")), new HashSet<String>(registry.listPurchaseIds("bnb_ruby_100")));
        assertEquals(Collections.emptyList(), registry.listPurchaseIds("dingyue1"));
    }
}
