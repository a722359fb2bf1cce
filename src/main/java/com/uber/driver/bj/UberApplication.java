/*
 * Application subclass that starts the AVOSCloud client once per process and holds one flag shared
 * across screens, which tells the home page to reload after a question is added.
 */
package com.uber.driver.bj;

import android.app.Application;

import com.avos.avoscloud.AVOSCloud;

public class UberApplication extends Application {
    /**
     * Set after a question is submitted, so that the home page reloads when it resumes.
     */
    private boolean refreshMyHome;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity, so every AVUser and AVCloud call elsewhere finds the client
        // ready.
        AVOSCloud.initialize(this, "uber-driver-bj", "uber-driver-bj");
    }

    public boolean isRefreshMyHome() {
        return refreshMyHome;
    }

    public void setRefreshMyHome(boolean refreshMyHome) {
        this.refreshMyHome = refreshMyHome;
    }
}
