/*
 * Stand-in for the cloud-config client (not rebuilt here): only the members the app calls. It
 * serves the values of the local copy of the game's cloud config, cloudconfig.json beside the
 * app's classes, instead of fetching them.
 */
package com.ijinshan.cloudconfig.b;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class a_2 {

    private static a_2 instance;

    private final JSONObject config;

    private a_2(JSONObject config) {
        this.config = config;
    }

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2(load());
        }
        return instance;
    }

    /** The value stored under key, or def when the config has none. */
    public String b(String key, String def) {
        return config.has(key) ? config.optString(key) : def;
    }

    private static JSONObject load() {
        try (InputStream in = a_2.class.getResourceAsStream("/cloudconfig.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(in == null ? "{}" : out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }
}
