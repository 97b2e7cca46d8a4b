package com.ixvotec.door;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The store intents of each platform: a search for a query, or an app's product page. Google Play
 * takes market:// links; the Korean stores take the same links in their own apps.
 */
public class callShop {

    private static final String KT_STORE = "com.kt.olleh.storefront";
    private static final String LG_STORE = "com.lguplus.appstore";
    private static final String SK_STORE = "com.skt.skaf.A000Z00040";

    public static Intent shopSearchGoogle(String query) {
        return view("market://search?q=" + Uri.encode(query));
    }

    public static Intent shopProductGoogle(String packageName) {
        return view("market://details?id=" + packageName);
    }

    public static Intent shopSearchKT(String query) {
        return shopSearchGoogle(query).setPackage(KT_STORE);
    }

    public static Intent shopProductKT(String packageName) {
        return shopProductGoogle(packageName).setPackage(KT_STORE);
    }

    public static Intent shopSearchLG(Context context, String query) {
        return shopSearchGoogle(query).setPackage(LG_STORE);
    }

    public static Intent shopProductLG(Context context, String packageName) {
        return shopProductGoogle(packageName).setPackage(LG_STORE);
    }

    public static Intent shopSearchSK(String query) {
        return shopSearchGoogle(query).setPackage(SK_STORE);
    }

    public static Intent shopProductSK(Context context, String packageName) {
        return shopProductGoogle(packageName).setPackage(SK_STORE);
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }
}
