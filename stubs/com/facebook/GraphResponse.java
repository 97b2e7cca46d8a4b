/*
 * Stand-in for the Facebook SDK (not rebuilt here): only the members the app calls.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    public enum PagingDirection { NEXT, PREVIOUS }

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /** The stand-in answers in one page. */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        return null;
    }

    @Override
    public String toString() {
        return "{Response: " + jsonObject + "}";
    }
}
