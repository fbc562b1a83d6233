/*
 * Updates the location activity when the user finishes dragging its marker. The marker's new
 * position is written to the activity's lat and lng fields, shown through showLocation with the
 * true flag, and logged. The drag start and in-progress callbacks are empty.
 */
package xyz.brirador;

import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

class MarkerDragListener implements BaiduMap.OnMarkerDragListener {
    final ActivityLocationBd activity;

    MarkerDragListener(ActivityLocationBd activity) {
        this.activity = activity;
    }

    //拖拽过程中
    @Override
    public void onMarkerDrag(Marker marker) {
    }

    //拖拽结束时
    @Override
    public void onMarkerDragEnd(Marker marker) {
        LatLng point = marker.getPosition();

        // The fields are set before showLocation, in the same order as MapStatusListener, so code
        // that reads them during that call sees the new point.
        activity.lat = point.latitude;
        activity.lng = point.longitude;
        activity.showLocation(activity.lat, activity.lng, true);

        String msg = "onMarkerDragEnd new LatLon="+point.latitude+", "+point.longitude;
        Log.d(ActivityLocationBd.TAG, msg);
    }

    //开始拖拽时
    @Override
    public void onMarkerDragStart(Marker marker) {
    }
}
