/*
 * Shared base address for the app's web pages, plus a thin helper that logs at verbose level.
 */
package com.uber.driver.bj.util;

import android.util.Log;

public class Constants {
    /**
     * Base address of the app's web pages.
     */
    public static final String DEFAULT_URL = "http://localhost:8080/";

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }
}
