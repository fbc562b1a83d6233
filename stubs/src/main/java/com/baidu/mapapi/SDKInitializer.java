// Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context for the other stand-ins.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The application context given to initialize(), or null before it. */
    public static Context getContext() {
        return appContext;
    }
}
