// Stand-in for the AVOS Cloud SDK's AVOSCloud entry point. The cloud itself is the in-process store
// kept by AVObject, so initialize only records the application and its keys.
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

public class AVOSCloud {
    static final String TAG = "AVOSCloud";

    private static String applicationId;
    private static String clientKey;

    public static void initialize(Context context, String appId, String key) {
        applicationId = appId;
        clientKey = key;
        Log.d(TAG, "initialize appId=" + appId);
    }
}
