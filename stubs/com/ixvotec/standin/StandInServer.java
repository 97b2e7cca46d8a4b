/*
 * Stand-in for the servers the app reaches by host name (not rebuilt here): the WeChat sign-in API
 * (api.weixin.qq.com/sns/...) and the game's pay server (pay.example and payserver.example, /game/...:
 * make_order, the paid notice WeChat Pay sends it, and operations 10 consume and 11 repair). It serves HTTPS on 127.0.0.1:443 with the certificate the build
 * makes; the build's hosts file points those names here. Answers come from the request's own values
 * and from what this server issued before.
 */
package com.ixvotec.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer implements HttpHandler {

    private static HttpsServer server;

    /** access token -> openid, refresh token -> openid: what the sign-in API has issued. */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<String, String>();
    /** An authorization code is exchanged once. */
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();

    /** The pay server's orders by id: [userId, productId, "made" | "paid" | "consumed"]. */
    private final Map<String, String[]> orders = new ConcurrentHashMap<String, String[]>();

    /** Starts the server once; the key store is the one the JVM trusts (javax.net.ssl.trustStore). */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new StandInServer());
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), query);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> query) throws JSONException {
        switch (path) {
            case "/sns/oauth2/access_token":
                // Only checks that appid, secret and code are present, and ignores grant_type; the
                // WeChat API also requires grant_type and rejects an unknown appid, a wrong secret
                // or a code it never issued.
                if (isEmpty(query.get("appid")) || isEmpty(query.get("secret")) || isEmpty(query.get("code"))) {
                    return error(40029, "invalid code");
                }
                if (!usedCodes.add(query.get("code"))) {
                    return error(40163, "code been used");
                }
                return issueToken("o" + query.get("code").substring(0, Math.min(12, query.get("code").length())));
            case "/sns/oauth2/refresh_token": {
                // WeChat's refresh_token endpoint also requires appid and grant_type; this stub
                // ignores both and looks only at the refresh token.
                String openId = refreshTokens.get(String.valueOf(query.get("refresh_token")));
                return openId == null ? error(40030, "invalid refresh_token") : issueToken(openId);
            }
            case "/sns/userinfo": {
                String openId = query.get("openid");
                if (openId == null || !openId.equals(accessTokens.get(String.valueOf(query.get("access_token"))))) {
                    return error(40001, "invalid credential, access_token is invalid");
                }
                // WeChat's userinfo answer also carries fields such as sex, province, city,
                // country and privilege, which this stub leaves out.
                return new JSONObject().put("openid", openId).put("nickname", "player " + openId)
                        .put("unionid", "u" + openId).put("headimgurl", "https://wx.qlogo.cn/mmopen/" + openId + "/0");
            }
            case "/game/pay/wx/make_order":
                return makeOrder(query);
            case "/game/pay/wx/notify": {
                String[] order = orders.get(String.valueOf(query.get("prepayid")).replaceFirst("^prepay", ""));
                if (order == null) {
                    return new JSONObject().put("code", 1);
                }
                order[2] = "paid";
                return new JSONObject().put("code", 0);
            }
            case "/game/operation":
                return operation(query.get("key"), new JSONObject(String.valueOf(query.get("content"))));
            default:
                return error(404, "no such path: " + path);
        }
    }

    private JSONObject makeOrder(Map<String, String> query) throws JSONException {
        if (isEmpty(query.get("socialId")) || isEmpty(query.get("productId")) || isEmpty(query.get("gameCode"))) {
            return new JSONObject().put("code", 1);
        }
        String oid = UUID.randomUUID().toString().replace("-", "");
        orders.put(oid, new String[]{query.get("socialId"), query.get("productId"), "made"});
        JSONObject payment = new JSONObject().put("oid", oid).put("appid", "wx" + query.get("gameCode"))
                .put("partnerid", query.get("gameCode")).put("prepayid", "prepay" + oid)
                .put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay");
        payment.put("sign", Integer.toHexString(payment.toString().hashCode()));
        return new JSONObject().put("code", 0).put("data", payment);
    }

    /** 10 consumes a paid order of the user; 11 lists the user's paid orders not yet consumed. */
    private JSONObject operation(String key, JSONObject content) throws JSONException {
        String userId = content.optString("userId");
        if ("10".equals(key)) {
            String[] order = orders.get(content.optString("orderId"));
            if (order == null || !order[0].equals(userId) || !"paid".equals(order[2])) {
                return new JSONObject().put("code", 1);
            }
            order[2] = "consumed";
            return new JSONObject().put("code", 0);
        }
        if ("11".equals(key)) {
            JSONArray unfinished = new JSONArray();
            for (Map.Entry<String, String[]> order : orders.entrySet()) {
                if (order.getValue()[0].equals(userId) && "paid".equals(order.getValue()[2])) {
                    unfinished.put(new JSONObject().put("productCode", order.getValue()[1]).put("orderId", order.getKey()));
                }
            }
            return new JSONObject().put("code", 0).put("data", unfinished);
        }
        return new JSONObject().put("code", 2);
    }

    private JSONObject issueToken(String openId) throws JSONException {
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        // Tokens stay valid for as long as the server runs and are never removed. The answer still
        // says expires_in 7200, and WeChat rejects an access token once that many seconds have
        // passed.
        accessTokens.put(accessToken, openId);
        refreshTokens.put(refreshToken, openId);
        return new JSONObject().put("access_token", accessToken).put("expires_in", 7200)
                .put("refresh_token", refreshToken).put("openid", openId).put("scope", "snsapi_userinfo")
                .put("unionid", "u" + openId);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("errcode", code).put("errmsg", message);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> parse(String rawQuery) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }
}
