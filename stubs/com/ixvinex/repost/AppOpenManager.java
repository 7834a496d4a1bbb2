package com.ixvinex.repost;

import android.app.Application;

/**
 * Stand-in for the app-open ad manager: ads are not rebuilt here, so it shows nothing.
 */
public class AppOpenManager {
    public AppOpenManager(Application application) {
    }
}
