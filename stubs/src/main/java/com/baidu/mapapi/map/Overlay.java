// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap, until it is removed.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;
    final int zIndex;

    Overlay(int zIndex) {
        this.zIndex = zIndex;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
