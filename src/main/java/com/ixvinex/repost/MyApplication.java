/*
 * Creates an AppOpenManager with this application when the process starts.
 */
package com.ixvinex.repost;

import android.app.Application;

public class MyApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        new AppOpenManager(this);
    }
}
