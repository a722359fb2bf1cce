/*
 * Reads this app's version code from the package manager and returns 0 when the lookup fails, so 0
 * means unknown.
 */
package com.uber.driver.bj.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
