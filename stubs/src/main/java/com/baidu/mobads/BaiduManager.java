// Stand-in for the ad SDK's BaiduManager: no ad network to set up; init only logs.
package com.baidu.mobads;

import android.content.Context;
import android.util.Log;

public class BaiduManager {
    public static void init(Context context) {
        Log.d("BaiduManager", "init (no ad network)");
    }
}
