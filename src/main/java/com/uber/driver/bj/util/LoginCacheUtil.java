/*
 * All values live in one private preferences file. Instance methods write; the static getters read
 * without an instance and return an empty string when nothing was saved.
 */
package com.uber.driver.bj.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login state, kept in SharedPreferences.
 */
public class LoginCacheUtil {
    private final SharedPreferences preferences;

    public LoginCacheUtil(Context context) {
        preferences = preferences(context);
    }

    /**
     * Shared by the constructor and the static getters, so both open the same file.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("login_cache", Context.MODE_PRIVATE);
    }

    public void saveAutoLogin(boolean autoLogin, boolean logined) {
        // Both flags go in one edit, so they are never stored out of step; apply updates memory at
        // once and writes to disk later.
        preferences.edit().putBoolean("autoLogin", autoLogin).putBoolean("logined", logined).apply();
    }

    public boolean isAutoLoginAndLogined() {
        // Both default to false, so a fresh install or cleared data always shows the login form.
        return preferences.getBoolean("autoLogin", false) && preferences.getBoolean("logined", false);
    }

    public void saveGroupAndTag(String groupAndTag) {
        preferences.edit().putString("groupAndTag", groupAndTag).apply();
    }

    public void saveDevicetoken(String devicetoken) {
        preferences.edit().putString("devicetoken", devicetoken).apply();
    }

    public static String getGroupAndTag(Context context) {
        return preferences(context).getString("groupAndTag", "");
    }

    public static String getDevicetoken(Context context) {
        return preferences(context).getString("devicetoken", "");
    }
}
