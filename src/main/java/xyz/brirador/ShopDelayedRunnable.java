/*
 * When run, logs entry and moves the shop screen's map to its location, skipping the move while
 * the location is still null.
 */
package xyz.brirador;

import android.util.Log;

class ShopDelayedRunnable implements Runnable {
    final ActivityShop owner;

    ShopDelayedRunnable(ActivityShop owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.d(ActivityShop.TAG, "Handler.postDelayed run enter");
        if(owner.location!=null) {
            MapUtil.moveTo(owner.baiduMap, owner.location);
        }
    }
}
