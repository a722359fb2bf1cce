/*
 * Stand-in for the LeanCloud SDK's user (see AVOSCloud): a record of the stand-in's users. The
 * current user is the one whose name the last login saved in the app's SharedPreferences.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AVUser {
    private final JSONObject record;
    private final String sessionToken;

    private AVUser(JSONObject record, String sessionToken) {
        this.record = record;
        this.sessionToken = sessionToken;
    }

    private static SharedPreferences session() {
        return AVOSCloud.context.getSharedPreferences("AVOSCloud", Context.MODE_PRIVATE);
    }

    public static AVUser getCurrentUser() {
        JSONObject record = AVOSCloud.user(session().getString("username", null));
        return record == null ? null : new AVUser(record, session().getString("sessionToken", null));
    }

    public static void logInInBackground(String username, String password, final LogInCallback<AVUser> callback) {
        JSONObject record = AVOSCloud.user(username);
        // Compares the stored password in memory, whereas the SDK sends the login to the server.
        if (record == null || !record.optString("password").equals(password)) {
            AVOSCloud.post(() -> callback.done(null, new AVException(210, "用户名或密码错误")));
            return;
        }
        String token = UUID.randomUUID().toString();
        session().edit().putString("username", username).putString("sessionToken", token).apply();
        AVUser user = new AVUser(record, token);
        AVOSCloud.post(() -> callback.done(user, null));
    }

    /**
     * Changes only the in-memory record, whereas the SDK asks the server to change the password.
     */
    public void updatePasswordInBackground(String oldPassword, String newPassword, final UpdatePasswordCallback callback) {
        AVException error = null;
        try {
            if (record.optString("password").equals(oldPassword)) {
                record.put("password", newPassword);
            } else {
                error = new AVException(210, "原密码错误");
            }
        } catch (JSONException e) {
            error = new AVException(1, e.getMessage());
        }
        AVException answer = error;
        AVOSCloud.post(() -> callback.done(answer));
    }

    public String getUsername() {
        return record.optString("username");
    }

    public String getMobilePhoneNumber() {
        return record.optString("mobilePhoneNumber");
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getString(String key) {
        return record.optString(key, null);
    }
}
