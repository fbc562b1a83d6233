// Stand-in for the AVOS Cloud SDK's analytics service: no statistics server; each call is only logged.
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AVAnalytics {
    static final String TAG = "AVAnalytics";

    public static void enableCrashReport(Context context, boolean enable) {
        Log.d(TAG, "enableCrashReport " + enable);
    }

    /**
     * The SDK's AVAnalytics times a page between onResume and onPause; here nothing is timed or
     * sent.
     */
    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "onEvent " + eventId + " label=" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d(TAG, "onEvent " + eventId + " " + attributes);
    }

    public static void onEventBegin(Context context, String eventId) {
        Log.d(TAG, "onEventBegin " + eventId);
    }

    public static void onEventEnd(Context context, String eventId) {
        Log.d(TAG, "onEventEnd " + eventId);
    }
}
