/*
 * Describes one purchasable item. Builder collects the id, price and name, and build passes itself
 * to the constructor, which copies them. Type and currency keep their defaults of inapp and cny.
 * toJson serializes those five fields.
 */
package com.ixvotec.bricksnballs.wxapi;

import android.util.Log;

import org.json.JSONObject;

public class WXProductInfo {
    public String productId;//编码id
    public String productType = "inapp";//道具类型
    public String productPrice;//道具价格
    public String productCurrency = "cny";//币种
    public String productName;//道具名称

    //1.定义Builder类支持不同类型的构造器的参数
    public static class Builder {
        public String productId;
        public String productPrice;
        public String productName;

        //2.使用链式调用来设置属性和返回Builder
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductPrice(String productPrice) {
            this.productPrice = productPrice;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        //3.通过调用Build方式来返回真正需要的类对象
        public WXProductInfo build() {
            return new WXProductInfo(this);
        }
    }

    /**
     * Fields never set on the builder stay null.
     */
    public WXProductInfo(Builder builder) {
        this.productId = builder.productId;
        this.productPrice = builder.productPrice;
        this.productName = builder.productName;
    }

    public String toJson() {
        String json = null;
        try {
            // For bnb_ruby_100 this gives productId bnb_ruby_100, type inapp, price 600,
            // price_currency_code cny and the item name as title. A null field drops its key,
            // because JSONObject.put with null removes the mapping.
            JSONObject socreObject = new JSONObject();
            socreObject.put("productId", productId);
            socreObject.put("type", productType);
            socreObject.put("price", productPrice);
            socreObject.put("price_currency_code", productCurrency);
            socreObject.put("title", productName);
            json = socreObject.toString();
        } catch (Exception e) {
            Log.e("Wechat", "WXProductInfo toJson Exception:" + e.getMessage());
        }
        // Null is returned if serializing throws.
        return json;
    }

    @Override
    public String toString() {
        return "productId=" + productId + ",productPrice=" + productPrice + ",productName=" + productName;
    }
}
