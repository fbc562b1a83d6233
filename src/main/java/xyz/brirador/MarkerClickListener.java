/*
 * Opens the shop detail screen for a tapped map marker. The marker's extra bundle holds an "index"
 * into activity.shopRows, and that row is put in the static MapMarkers.selectedShop before
 * ActivityShop starts with request code 100.
 */
package xyz.brirador;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final ActivityMapSearchShop activity;

    MarkerClickListener(ActivityMapSearchShop activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle info = marker.getExtraInfo();
        // Bundle.getInt returns 0 when the key is absent, which selects the first row.
        int idx = info.getInt("index");
        MapMarkers.selectedShop = activity.shopRows.get(idx);
        Intent i = new Intent(activity, ActivityShop.class);
        activity.startActivityForResult(i, 100);
        return false;
    }
}
