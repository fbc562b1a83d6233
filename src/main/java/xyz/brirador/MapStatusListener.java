/*
 * Tracks where the location activity's Baidu map comes to rest. Only the finish callback acts: it
 * copies the camera target into the activity's lat and lng fields and redraws the location with
 * the false flag. The start and in-progress callbacks do nothing.
 */
package xyz.brirador;

import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * 地图状态监听
 */
class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    final ActivityLocationBd activity;

    MapStatusListener(ActivityLocationBd activity) {
        this.activity = activity;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    //地图状态变化回调
    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    //地图完成一次移动到稳定时的回调
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        Log.d(ActivityLocationBd.TAG,  "onMapStatusChangeFinish MapStatus="+ MapUtil.describeMapStatus(status));
        activity.lat = status.target.latitude;
        activity.lng = status.target.longitude;
        // MarkerDragListener passes true here instead, and the two update paths differ only in
        // this flag.
        activity.showLocation(activity.lat, activity.lng,false);

    }
}
