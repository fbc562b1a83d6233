// Stand-in for the AVOS Cloud SDK's PushService. There is no push server; the default activity for
// push messages is only kept.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class PushService {
    private static Class<? extends Activity> defaultPushCallback;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> activityClass) {
        defaultPushCallback = activityClass;
        Log.d(AVOSCloud.TAG, "PushService default callback " + activityClass.getName());
    }
}
