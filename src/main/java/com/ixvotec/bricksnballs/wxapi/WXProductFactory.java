/*
 * Builds the WeChat store catalogue from parallel arrays. The singleton's constructor walks
 * ITEM_CODE and pairs each code with the name and price at the same index, storing the resulting
 * WXProductInfo objects in a map keyed by code. getProductInfo looks items up in that map, and
 * getPriceInfoMenu joins the display prices in catalogue order. The map is static but is filled
 * only when getInstance first builds the instance.
 */
package com.ixvotec.bricksnballs.wxapi;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class WXProductFactory {
    public static Map<String, WXProductInfo> mProductMap = new HashMap<String, WXProductInfo>();
    /**
     * The four arrays match by index and must keep the same length and order, because the
     * constructor reads ITEM_NAME and ITEM_PRICE at each index of ITEM_CODE.
     */
    public static String[] ITEM_CODE = new String[]{
            "bnb_remove_ads", "bnb_ruby_100", "bnb_ruby_550", "bnb_ruby_1150", "bnb_ruby_3600",
            "bnb_ruby_6250", "bnb_ruby_15000", "bnb_item_3", "bnb_item_1", "bnb_item_2",
            "dingyue1","dingyue2","dingyue3","bnb_aim",
            "bnb_bank_1","bnb_bank_2","bnb_bank_3","bnb_bank_4",
            "bnb_chest_1","bnb_chest_2","bnb_chest_3","bnb_chest_4"
    };
    private static String[] ITEM_NAME = new String[]{
            "移除广告 (砖块消消消)", "100宝石 (砖块消消消)", "550宝石 (砖块消消消)",
            "1150宝石 (砖块消消消)", "3600宝石 (砖块消消消)", "6250宝石 (砖块消消消)",
            "15000宝石 (砖块消消消)", "特惠礼包(砖块消消消)", "优惠礼包 (砖块消消消)",
            "超值礼包 (砖块消消消)", "dingyue1", "dingyue2", "dingyue3", "黄金瞄准 (砖块消消消)",
            "储蓄罐初级礼包","储蓄罐中级礼包","储蓄罐高级礼包","储蓄罐超级礼包",
            "新手初级礼包","新手中级礼包","新手高级礼包","新手超级礼包"
    };

    /**
     * Prices are in hundredths of the display amount: index 0 is 1800 here and 18元 in
     * ITEM_PRICE_INFO. The three subscription entries are priced 0.
     */
    private static String[] ITEM_PRICE = new String[]{"1800", "600", "3000", "6800", "19800", "32800", "64800", "15800", "32800", "64800", "0", "0", "0", "3000"
            ,"2300","4800","6800","14800","800","2800","5800","9800"};
    private static String[] ITEM_PRICE_INFO = new String[]{"18元", "6元", "30元", "68元", "198元", "328元", "648元", "158元", "328元", "648元", "dingyue1", "dingyue2", "dingyue3", "30元",
            "23元","48元","68元","148元",
            "8元","28元","58元","98元"
    };

    private static String ITEM_PRICE_TEST = "1";

    private static volatile WXProductFactory mInstance = null;

    private WXProductFactory() {
        Log.v("Wechat", "into WXProductFactory");
        for (int i = 0; i < ITEM_CODE.length; i++) {
            WXProductInfo productInfo = new WXProductInfo.Builder()
                    .setProductId(ITEM_CODE[i])
                    .setProductName(ITEM_NAME[i])
                    .setProductPrice(ITEM_PRICE[i])
                    .build();
            mProductMap.put(ITEM_CODE[i], productInfo);
        }
    }

    public static WXProductFactory getInstance() {
        // Double-checked locking on a volatile field, so concurrent first callers build the map
        // only once.
        if (mInstance == null) {
            synchronized (WXProductFactory.class) {
                if (mInstance == null) {
                    mInstance = new WXProductFactory();
                }
            }
        }
        return mInstance;
    }

    public String getPriceInfoMenu() {
        String priceInfo = "";
        // For example, the result begins "18元|6元|30元" and ends "98元", with no trailing separator.
        for (int i = 0; i < ITEM_CODE.length; ++i) {
            priceInfo += ITEM_PRICE_INFO[i];
            if (i < ITEM_CODE.length - 1) {
                priceInfo += "|";
            }
        }
        Log.v("Wechat", "getPriceInfoMenu priceInfo = " + priceInfo);
        return priceInfo;
    }

    public WXProductInfo getProductInfo(String productId) {
        // Returns null for an unknown code.
        WXProductInfo productInfo = mProductMap.get(productId);
        System.out.println("getProductInfo" + productId + mProductMap.size() + (productInfo == null));
        return productInfo;
    }
}
