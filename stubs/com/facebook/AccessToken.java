/*
 * Stand-in for the Facebook SDK (not rebuilt here): only the members the app calls.
 */
package com.facebook;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;
    private final String userName;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String token, String userId, String userName, Set<String> permissions, Date expires) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.permissions = new HashSet<String>(permissions);
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    String getUserName() {
        return userName;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    /**
     * This stub always returns an empty set, whereas the Facebook SDK's AccessToken returns the
     * permissions the user declined.
     */
    public Set<String> getDeclinedPermissions() {
        return Collections.emptySet();
    }
}
