package xyz.brirador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;

public class MapScreenTest extends AppTestBase {

  @Test
  public void appStartInitialisesEverythingAndRequestsLocation() {
    ActivityMapSearchShop map = startMap();

    assertTrue(LocationStore.getInitTime(map) > 0);
    assertEquals(5000, LocationStore.getSquareRadius(map));
    assertTrue(new File(LocalDataAccess.getDbFilePath(map)).exists());
    assertEquals(0, LocalDataAccess.getInstance(map).countUserHandledShop("new", null));
    assertEquals("所有", ShopTypes.allNodes.get(0).name);
    idleUntil(() -> LocationStore.getLastSettingLoadTime(map) > 0);
    assertEquals(1, ((LinearLayout) map.findViewById(R.id.llAdvertise)).getChildCount());
    assertTrue(map.locClient.isStarted());
  }

  @Test
  public void searchHereFetchesShopsFromParseAndDrawsThem() throws Exception {
    double[] p = freshPoint();
    serverShop("面馆", p[0] + 0.001, p[1], "所有", "餐饮", "小吃");
    serverShop("水果店", p[0], p[1] + 0.001, "所有", "零售", "水果蔬菜");
    ActivityMapSearchShop map = startMap();
    map.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(p[0], p[1])));
    idleUntil(() -> !map.isSearching);

    map.findViewById(R.id.btnSearch).performClick();
    idleUntil(() -> !map.isSearching && map.progressDialog == null);

    HashMap<String, Object> result = MapMarkers.lastShop;
    assertNotNull(result.get("RefCoverRegion"));
    assertEquals(2, map.shopRows.size());
    assertNotNull(map.coverRegionLine);
    assertNull(map.squareTargetLine);
    assertEquals(1, map.cacheSquarePolylines.size());

    // Searching the same place again finds everything still fresh in memory.
    map.findViewById(R.id.btnSearch).performClick();
    idleUntil(() -> !map.isSearching);
    assertTrue(latestMessage().contains("不必从网络上获取"));
  }
}
