package com.ixvotec.internalpush;

import android.util.Log;

import com.ijinshan.cloudconfig.b.a_2;

/**
 * The game's way into the cloud config.
 */
public class CloudHeplerProxy {

    /** The config's value for key, or null when it has none. */
    public static String getData(int version_num, String key) {
        Log.v("CloudHeplerProxy", "getData version " + version_num + " key " + key);
        return a_2.a().b(key, null);
    }
}
