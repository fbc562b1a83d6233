/*
 * Logs the current time and the result of Assertions.addToDate(now, 90), both as raw millisecond
 * values and in Assertions' formatted form.
 */
package xyz.brirador;

import android.util.Log;

import java.util.Date;

public class DateLogger {
    static final String TAG = DateLogger.class.getSimpleName();
    public static void logDates() {
        logDateInfo();
    }
    static void logDateInfo() {
        Date dt = new Date();
        Date dt2 = Assertions.addToDate(dt, 90);
        // An empty string is used as the log tag here instead of TAG.
        Log.d("","dt.time=" + dt.getTime() +", dt2.time=" + dt2.getTime() + ", " + Assertions.formatDate(dt) + " --> " + Assertions.formatDate(dt2));
    }
}
