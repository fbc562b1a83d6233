/*
 * Starts a new shop search at the map's target point each time the search map settles. The finish
 * callback logs the status and calls doSearch with false and true as its two flags. The start and
 * change callbacks do nothing.
 */
package xyz.brirador;

import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

// 移动地图后触发搜索
class ShopMapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    final ActivityMapSearchShop activity;

    ShopMapStatusListener(ActivityMapSearchShop activity) {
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
        Log.d(ActivityMapSearchShop.TAG,  "onMapStatusChangeFinish MapStatus="+ MapUtil.describeMapStatus(status));
        // Only the finish callback searches, so a pan triggers one call when the map stops rather
        // than one per frame.
        activity.doSearch(status.target.latitude, status.target.longitude, false, true);
    }
}
