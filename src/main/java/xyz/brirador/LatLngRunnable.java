/*
 * Captures a point at construction and, when run, moves the search activity's Baidu map to it
 * through MapUtil.moveTo.
 */
package xyz.brirador;

import com.baidu.mapapi.model.LatLng;

class LatLngRunnable implements Runnable {
    final ActivityMapSearchShop activity;
    private final LatLng latLng;

    LatLngRunnable(ActivityMapSearchShop activity, LatLng latLng) {
        this.activity = activity;
        this.latLng = latLng;
    }

    @Override
    public void run() {
        MapUtil.moveTo(activity.baiduMap, latLng);
    }
}
