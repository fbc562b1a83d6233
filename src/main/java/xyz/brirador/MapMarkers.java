/*
 * Static map state shared across the app: two marker icons loaded from drawables when the class is
 * first used, plus selected-shop and last-search maps that stay null until something assigns them.
 */
package xyz.brirador;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

import java.util.HashMap;

public class MapMarkers {

    // 构建Marker图标
    public static final BitmapDescriptor placeMarker = BitmapDescriptorFactory
            .fromResource(R.drawable.place1);
    public static final BitmapDescriptor invalidPlaceMarker = BitmapDescriptorFactory
            .fromResource(R.drawable.place_invalid);
    public static HashMap<String,Object> selectedShop = null;
    public static HashMap<String,Object> lastSearchResult = null;

}
