/*
 * Drives the map screen through start-up, a search against real Parse shops, a location fix,
 * panning, a marker click, and the shop list with its result coming back. Each test puts its own
 * shops on the server at a fresh random point. Tests wait on the screen's isSearching and
 * progressDialog fields rather than on fixed delays.
 */
package xyz.brirador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MapScreenTest extends AppTestBase {

  @Test
  public void appStartInitialisesEverythingAndRequestsLocation() {
    ActivityMapSearchShop map = startMap();

    // Start-up is checked through its effects: a stored init time, the default 5000 m square
    // radius, and a created database file with no user-handled new shops. Then the loaded type
    // tree and, once settings have loaded, one child in llAdvertise and a started location client.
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
    // Both shops sit 0.001 degree, roughly 111 m, from the point, well inside the default square.
    serverShop("面馆", p[0] + 0.001, p[1], "所有", "餐饮", "小吃");
    serverShop("水果店", p[0], p[1] + 0.001, "所有", "零售", "水果蔬菜");
    ActivityMapSearchShop map = searchedMap(startMap(), p);

    HashMap<String, Object> result = MapMarkers.lastSearchResult;
    // A network search leaves a RefCoverRegion in the result, which the pan-only search in
    // panningSearchesOnlyLocally does not. The drawn state is the cover region line, no target
    // square line and one cached square outline.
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

  /** The map screen searched at p, with the shops the server has there. */
  static ActivityMapSearchShop searchedMap(ActivityMapSearchShop map, double[] p) {
    // Moving the map starts a search of its own, which must finish before the button click so the
    // two do not overlap.
    map.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(p[0], p[1])));
    idleUntil(() -> !map.isSearching);
    map.findViewById(R.id.btnSearch).performClick();
    idleUntil(() -> !map.isSearching && map.progressDialog == null);
    return map;
  }

  @SuppressWarnings("unchecked")
  static HashMap<String, Object> coverRegion() {
    // The region that the last search stored under CoverRegion, holding its centre and bounds.
    return (HashMap<String, Object>) MapMarkers.lastSearchResult.get("CoverRegion");
  }

  @Test
  public void locationFixIsSavedGeocodedAndSearchedAround() throws Exception {
    ActivityMapSearchShop map = startMap();
    double[] p = freshPoint();
    // The geocoder answer is set before the fix arrives, so the lookup that follows the fix finds
    // it.
    deviceAddress(map.geoCoder, "浙江省", "杭州市", "西湖区");
    deviceFix(p[0], p[1]);
    idleUntil(() -> LocationStore.getLastAddress(map) != null && !map.isSearching);

    assertEquals(p[0], LocationStore.getLastLocation(map).latitude, 1e-9);
    assertEquals("杭州市", LocationStore.getLastAddress(map).city);
    // Besides storing the fix and its city, the screen recentres on the fix, searches around it
    // and stops the location client.
    assertEquals(p[0], map.baiduMap.getMapStatus().target.latitude, 1e-9);
    assertEquals(p[0], (Double) coverRegion().get("centerLat"), 1e-9);
    assertTrue(!map.locClient.isStarted());
  }

  @Test
  public void panningSearchesOnlyLocally() throws Exception {
    double[] p = freshPoint();
    serverShop("远处的店", p[0], p[1], "所有", "零售");
    ActivityMapSearchShop map = startMap();

    map.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(p[0], p[1])));
    // Waiting until the stored cover region is centred on p tells this pan's search apart from the
    // start-up one.
    idleUntil(() -> !map.isSearching && MapMarkers.lastSearchResult != null
        && Math.abs((Double) coverRegion().get("centerLat") - p[0]) < 1e-9);

    // No rows and no RefCoverRegion show that the pan never brought in the server shop at p.
    assertEquals(0, map.shopRows.size());
    assertNull(MapMarkers.lastSearchResult.get("RefCoverRegion"));
  }

  @Test
  public void markerClickOpensThatShop() throws Exception {
    double[] p = freshPoint();
    serverShop("包子铺", p[0], p[1], "所有", "餐饮", "小吃");
    ActivityMapSearchShop map = searchedMap(startMap(), p);
    Marker marker = null;
    // Reads BaiduMap's private overlay list and keeps the last Marker in it; with one server shop
    // in range, that is the shop's marker.
    for (Object o : (List<?>) field(map.baiduMap, "overlays")) {
      marker = o instanceof Marker ? (Marker) o : marker;
    }

    ((BaiduMap.OnMarkerClickListener) field(map.baiduMap, "markerClickListener")).onMarkerClick(marker);

    ActivityShop shop = startNext(map, ActivityShop.class);
    assertEquals("包子铺", ((EditText) shop.findViewById(R.id.etTitle)).getText().toString());
    // The type button shows the path text built from the shop's types through the type tree.
    assertEquals("所有 > 餐饮 > 小吃", ((Button) shop.findViewById(R.id.btnType)).getText().toString());
  }

  @Test
  public void shopListSortsByDistanceAndRecentresTheMap() throws Exception {
    double[] p = freshPoint();
    serverShop("远店", p[0] + 0.01, p[1], "所有", "零售");
    serverShop("近店", p[0] + 0.001, p[1], "所有", "零售");
    // The controller is kept so the map can be paused while the list is in front and resumed when
    // the result returns, as Android would.
    ActivityController<ActivityMapSearchShop> controller =
        Robolectric.buildActivity(ActivityMapSearchShop.class).setup();
    ActivityMapSearchShop map = controller.get();
    idleUntil(() -> ShopTypes.allNodes.size() > 0 && !map.isSearching && map.progressDialog == null);
    searchedMap(map, p);

    map.findViewById(R.id.btnList).performClick();
    // peek leaves the intent queued for startNext and keeps it to match the result delivered
    // later.
    Intent listIntent = shadowOf(map).peekNextStartedActivity();
    ActivityShopList list = startNext(map, ActivityShopList.class);
    controller.pause();
    ListView listView = (ListView) list.findViewById(R.id.listView1);
    shadowOf(listView).populateItems();
    View first = listView.getChildAt(0);
    assertEquals("近店", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
    // 0.001 degree of latitude is about 111 m, shown in whole metres.
    assertEquals("111米", ((TextView) first.findViewById(R.id.tvDistance)).getText().toString());

    first.findViewById(R.id.llRow).performClick();
    assertEquals("近店", MapMarkers.selectedShop.get("title"));
    listView.getChildAt(1).findViewById(R.id.btnSetMapCenter).performClick();
    // 1230 is the result code the button sets. Delivering it back and resuming the map must move
    // the centre to 远店, 0.01 degree north.
    assertEquals(1230, shadowOf(list).getResultCode());

    shadowOf(map).receiveResult(listIntent, 1230, shadowOf(list).getResultIntent());
    controller.resume();
    idleUntil(() -> Math.abs(map.baiduMap.getMapStatus().target.latitude - (p[0] + 0.01)) < 1e-9);
  }

  static Object field(Object owner, String name) throws Exception {
    // getDeclaredField looks only at the runtime class itself, not at its superclasses.
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }
}
