/*
 * Stand-in for the LeanCloud SDK, which no registry serves: the backend's data lives in memory,
 * loaded at each app start from the JSON file named by the system property leancloud.data
 * (default stubs/leancloud.json). Edits last until the next start.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class AVOSCloud {
    static Context context;
    private static JSONObject data;

    /**
     * The appId and appKey are ignored here, unlike the SDK, which uses them to reach the app's
     * LeanCloud backend.
     */
    public static void initialize(Context context, String appId, String appKey) {
        AVOSCloud.context = context.getApplicationContext();
        String path = System.getProperty("leancloud.data", "stubs/leancloud.json");
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot load the backend's data from " + path, e);
        }
    }

    static JSONArray table(String name) {
        if (data.optJSONArray(name) == null) {
            try {
                data.put(name, new JSONArray());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return data.optJSONArray(name);
    }

    static List<JSONObject> rows(String name) {
        JSONArray table = table(name);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < table.length(); i++) {
            rows.add(table.optJSONObject(i));
        }
        return rows;
    }

    static JSONObject user(String username) {
        for (JSONObject user : rows("users")) {
            if (user.optString("username").equals(username)) {
                return user;
            }
        }
        return null;
    }

    /** Answers arrive on the main thread, as the SDK's do. */
    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
