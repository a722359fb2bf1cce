/*
 * Model for one banner ad, built from a JSON string that holds an image address and a link
 * address.
 */
package com.uber.driver.bj.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertising {
    private String imageUrl;
    private String linkUrl;

    /**
     * Returns null for bad JSON or an ad without an image.
     */
    public static Advertising getInstanceFromJSON(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Advertising advertising = new Advertising();
            // optString gives an empty string, not null, for a missing key, so the check below
            // also catches an absent imageUrl, and a missing linkUrl stays empty.
            advertising.imageUrl = object.optString("imageUrl");
            advertising.linkUrl = object.optString("linkUrl");
            // Example: an object holding only linkUrl gives null; one holding only imageUrl gives
            // an ad with an empty link.
            return TextUtils.isEmpty(advertising.imageUrl) ? null : advertising;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
