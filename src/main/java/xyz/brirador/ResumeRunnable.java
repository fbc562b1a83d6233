/*
 * When run, logs entry and calls the search activity's locateAndSearch with all three flags set to
 * true.
 */
package xyz.brirador;

import android.util.Log;

class ResumeRunnable implements Runnable {
    final ActivityMapSearchShop activity;

    ResumeRunnable(ActivityMapSearchShop activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.d(ActivityMapSearchShop.TAG,  "onResume Handler.postDelayed run enter");
        // 重新定位，并搜索
        activity.locateAndSearch(true, true, true);
    }
}
