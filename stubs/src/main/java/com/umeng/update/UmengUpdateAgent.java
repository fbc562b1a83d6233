// Stand-in for the app-update SDK's UmengUpdateAgent: no update server; update only logs.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
    public static void update(Context context) {
        Log.d("UmengUpdateAgent", "update check skipped (no update server)");
    }
}
