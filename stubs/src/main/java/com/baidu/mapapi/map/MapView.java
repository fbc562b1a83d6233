// Stand-in for the Baidu map SDK's MapView: no rendering, a plain light view that holds one BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
        setBackgroundColor(0xFFEEEEE4);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEEEEE4);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here; the SDK's view pauses its map rendering.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    /** Status reports still pending are dropped once the view is destroyed. */
    public void onDestroy() {
        map.destroyed = true;
    }
}
