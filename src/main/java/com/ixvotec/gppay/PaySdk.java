package com.ixvotec.gppay;

import android.util.Log;

import com.ixvotec.bricksnballs.swipebrickking;
import com.ixvotec.standin.Billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play subscriptions: which of the game's subscriptions the player holds, and until when.
 */
public class PaySdk {

    private static final String TAG = "gp_pay";

    private static final PaySdk instance = new PaySdk();

    public static PaySdk getInstance() {
        return instance;
    }

    /**
     * Asks the store for the player's subscriptions; for each set, the native game gets a JSON
     * object of product id to expiry time in ms (0 when not held), with QuerySubsContent's
     * _RETURN codes when isExpired, else its plain ones.
     */
    public void asyncGetSubsTime(final ArrayList<ArrayList<String>> productIdsSet, final boolean isExpired) {
        Billing.queryPurchases(swipebrickking.activity.getPackageName(), "subs", new Billing.PurchasesListener() {
            @Override
            public void onPurchases(List<String> purchases) {
                for (ArrayList<String> productIds : productIdsSet) {
                    JSONObject times = new JSONObject();
                    int code = isExpired ? QuerySubsContent.QUERY_SUCCEEDED_RETURN : QuerySubsContent.QUERY_SUCCEEDED;
                    try {
                        for (String productId : productIds) {
                            times.put(productId, 0L);
                        }
                        for (String purchase : purchases) {
                            JSONObject record = new JSONObject(purchase);
                            String productId = record.optString("productId");
                            if (productIds.contains(productId)) {
                                times.put(productId, record.optLong("expiryTimeMillis", 0L));
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "bad purchase record: " + e.getMessage());
                        code = isExpired ? QuerySubsContent.QUERY_DATA_ERROR_RETURN : QuerySubsContent.QUERY_DATA_ERROR;
                    }
                    Log.v(TAG, "subscription times " + times);
                    swipebrickking.doneSubsTime(code, times.toString());
                }
            }
        });
    }
}
