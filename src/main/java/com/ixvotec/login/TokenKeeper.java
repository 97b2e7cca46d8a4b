/*
 * Persists login data in SharedPreferences: one token file per app id named wechat_token_ plus the
 * id, one shared user-info file holding a JSON string and its last request time, and a per-id QQ
 * info file that is only cleared here. storeTokenFromJson parses a token response, stamps its
 * request time and saves it, and loadToken reads it back into a TokenInfo. Every write uses
 * commit, so it is on disk before the method returns.
 */
package com.ixvotec.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvotec.util.CmLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenKeeper {

    /**
     * Missing fields come back null and a missing expires_in makes expiresAt now; malformed JSON
     * is caught and yields null.
     */
    private TokenInfo parseToken(String jsonToken) {
        TokenInfo token = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonToken);

            token = new TokenInfo();
            token.accessToken = jsonObj.optString("access_token", null);
            int expires_in = jsonObj.optInt("expires_in", 0);
            // expires_in is in seconds, so 7200 gives now plus 7,200,000 ms. The product is int
            // arithmetic, so values above 2,147,483 seconds wrap before being added to the long.
            token.expiresAt = System.currentTimeMillis() + (expires_in * 1000);
            token.refreshToken = jsonObj.optString("refresh_token", null);
            token.openId = jsonObj.optString("openid", null);
            token.unionId = jsonObj.optString("unionid", null);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return token;
    }

    static final class TokenKeeperHolder {
        static final TokenKeeper instance = new TokenKeeper();
    }

    public static TokenKeeper getInstance() {
        return TokenKeeperHolder.instance;
    }

    /**
     * A parse failure returns null and saveToken writes nothing, so any previously saved token for
     * the id stays.
     */
    public TokenInfo storeTokenFromJson(Context context, String id, String json) {
        TokenInfo info = parseToken(json);
        if (info != null) {
            info.requestTime = System.currentTimeMillis();
        }

        saveToken(context, id, info);
        return info;
    }

    public void saveUserInfoJson(Context context, String value) {
        SharedPreferences userInfoPrefs = context.getSharedPreferences("user_info_name.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfoPrefs.edit();
        editor.putString("user_info_json_content", value);
        editor.commit();
    }

    public String getUserInfoJson(Context context) {
        SharedPreferences userInfoPrefs = context.getSharedPreferences("user_info_name.xml", Context.MODE_PRIVATE);
        return userInfoPrefs.getString("user_info_json_content", null);
    }

    public void saveLastRequestTime(Context context, long value) {
        SharedPreferences userInfoPrefs = context.getSharedPreferences("user_info_name.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfoPrefs.edit();
        editor.putLong("user_info_last_request_time", value);
        editor.commit();
    }

    public long getLastRequestTime(Context context) {
        SharedPreferences userInfoPrefs = context.getSharedPreferences("user_info_name.xml", Context.MODE_PRIVATE);
        return userInfoPrefs.getLong("user_info_last_request_time", 0L);
    }

    public void saveToken(Context context, String id, TokenInfo token) {
        if (token != null) {
            // Writes every TokenInfo field except refreshTokenEndTime, which only
            // saveRefreshTokenEndTime stores, under its own key.
            SharedPreferences pref = context.getSharedPreferences("wechat_token_" + id, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("key_access_token", token.accessToken);
            editor.putString("key_refresh_token", token.refreshToken);
            editor.putLong("key_expires", token.expiresAt);
            editor.putString("key_open_id", token.openId);
            editor.putString("key_union_id", token.unionId);
            editor.putLong("key_request_access_token_time", token.requestTime);
            editor.commit();
        }
    }

    public void saveRefreshTokenEndTime(Context context, String id) {//当前时间 + 30天毫秒数 - 5000
        SharedPreferences pref = context.getSharedPreferences("wechat_token_" + id, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // 30 days is 1000 * 3600 * 24 * 30 = 2,592,000,000 ms, beyond int range, so the 1000L
        // keeps the whole product in long.
        editor.putLong("key_refresh_token_endtime", System.currentTimeMillis() + 1000L * 3600 * 24 * 30 - 5000);
        editor.commit();
    }

    /**
     * Non-static inner class, so each instance is tied to a TokenKeeper; all times are epoch
     * milliseconds.
     */
    public class TokenInfo {
        public long expiresAt;
        public String accessToken;
        public String refreshToken;
        public String openId;
        public String unionId;
        public long requestTime;
        /**
         * Only loadToken fills this, with -1 when no end time was saved for the id.
         */
        public long refreshTokenEndTime;
    }

    public TokenInfo loadToken(Context context, String id) {
        TokenInfo info = null;
        SharedPreferences pref = context.getSharedPreferences("wechat_token_" + id, Context.MODE_PRIVATE);
        String token = pref.getString("key_access_token", null);
        // The access token alone decides whether anything is returned; a file without it gives
        // null even if other keys exist.
        if (token != null) {
            info = new TokenInfo();
            // A missing expiry defaults to now, which WechatLogin.isAccessTokenValid, needing
            // expiresAt to be later than now, treats as expired.
            info.expiresAt = pref.getLong("key_expires", System.currentTimeMillis());
            info.accessToken = token;
            info.refreshToken = pref.getString("key_refresh_token", null);
            info.openId = pref.getString("key_open_id", null);
            info.unionId = pref.getString("key_union_id", null);
            info.requestTime = pref.getLong("key_request_access_token_time", System.currentTimeMillis());
            info.refreshTokenEndTime = pref.getLong("key_refresh_token_endtime", -1);
        }
        return info;
    }

    public void clearWechatToken(Context context, String id) {
        CmLog.debug("TokenKeeper.clearToken()   appId:" + id);
        SharedPreferences pref = context.getSharedPreferences("wechat_token_" + id, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    public void clearQqInfo(Context context, String id) {
        // The file name is qq_info followed directly by id; QqLogin passes the key provider's
        // redirect URL as that id.
        SharedPreferences pref = context.getSharedPreferences("qq_info" + id, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }
}
