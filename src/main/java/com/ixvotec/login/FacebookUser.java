package com.ixvotec.login;

/**
 * A Facebook user as the Graph API lists it: id, name and, for invitable friends, a picture URL.
 */
public class FacebookUser {

    private final String id;
    private final String name;
    private String picture;

    public FacebookUser(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
