/*
 * Stand-in for the app store's billing service, which is not rebuilt here. It answers unpaid: the
 * player holds no purchases. Its store is the one seam through which a test may make it answer
 * otherwise, with a store of the test's own.
 */
package com.ixvotec.standin;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class Billing {

    /** What the store knows of the player's purchases. */
    public interface Store {
        /** The player's purchases of this type ("subs" or "inapp"), one JSON record each. */
        List<String> purchases(String packageName, String type);
    }

    public interface PurchasesListener {
        void onPurchases(List<String> purchases);
    }

    public static Store store = new Store() {
        @Override
        public List<String> purchases(String packageName, String type) {
            return Collections.emptyList();
        }
    };

    /** Answers on the main thread, as the store's client does. */
    public static void queryPurchases(final String packageName, final String type, final PurchasesListener listener) {
        final List<String> purchases = store.purchases(packageName, type);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchases(purchases);
            }
        });
    }
}
