/*
 * Checks the search rules without the map screen, working directly against the local database, the
 * type tree, GeoMath and, for the network case, the Parse server. Each test gets the application,
 * a loaded type tree, the database singleton and a fresh random centre c. Shops and cover regions
 * are placed around c by offsets in degrees of latitude, each 0.001 being about 111 m. Search
 * settings are written through LocationStore before the calls they affect.
 */
package xyz.brirador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.parse.ParseObject;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the map search rests on: square shrinking, region reuse, SQL filters, shop match. */
public class SearchRulesTest extends AppTestBase {
  Application app;
  LocalDataAccess db;
  double[] c;

  @Before
  public void openDb() {
    app = RuntimeEnvironment.getApplication();
    // The tree must be loaded before localShop looks up the 小吃 node.
    ShopTypes.init(app);
    db = LocalDataAccess.getInstance(app);
    c = freshPoint();
  }

  /** A local shop north of the centre, as the Shop table holds it. */
  HashMap<String, Object> localShop(double north, String title) {
    HashMap<String, Object> shop = new HashMap<String, Object>();
    shop.put("objectId", "local-" + RANDOM.nextLong());
    shop.put("title", title);
    shop.put("keywordsStr", "茶 点心");
    shop.put("location_lat", c[0] + north);
    shop.put("location_lng", c[1]);
    // lft and rgt are the 小吃 node's pre-order range.
    shop.put("lft", ShopTypes.findNode("小吃").index);
    shop.put("rgt", ShopTypes.findNode("小吃").lastIndex);
    shop.put("isDeleted", 0);
    shop.put("is24hourOpen", 0);
    shop.put("openTimeStart", 900);
    shop.put("openTimeEnd", 1800);
    shop.put("ifHaveNetShop", 0);
    db.insertShop(shop);
    return shop;
  }

  HashMap<String, Object> shrink(int hintRadius) {
    HashMap<String, Object> info = new HashMap<String, Object>();
    // Searches the square around c for type 所有 with no open-time, keyword, title or net-shop
    // filter. The method writes the radius it settled on into info.
    int rows = SquareShopSearch.getSmallSquareShopDataFromDB(app, info, c[0], c[1], hintRadius,
        "所有", 0, 0, "", "", 0, false).size();
    info.put("rows", rows);
    return info;
  }

  @Test
  public void squareShrinksToTheMarkerLimitButNotBelowTheMinimum() {
    LocationStore.setSingleBatchCountLimitShowInBdMap(app, 2);
    // The shops lie about 111 m, 555 m, 2.2 km and 4.4 km north of c.
    for (double north : new double[] {0.001, 0.005, 0.02, 0.04}) {
      localShop(north, "店");
    }
    HashMap<String, Object> info = shrink(5000);
    // Each shrink keeps about 0.707 of the radius, truncated. At 2499 m three shops still fit,
    // above the limit of two; at 1766 m only the 111 m and 555 m shops do.
    assertEquals(1766, info.get("radius")); // 5000 -> 3535 -> 2499 -> 1766
    assertEquals(2, info.get("rows"));

    LocationStore.setSingleBatchCountLimitShowInBdMap(app, 1);
    info = shrink(5000);
    // With a limit of one, the square still stops at the 1000 m floor, though its two shops exceed
    // the limit; a hint below the floor is raised to it.
    assertEquals(1000, info.get("radius"));
    assertEquals(2, info.get("rows"));
    assertEquals(1000, shrink(300).get("radius"));
  }

  /** A cover region stored around the centre, created at the given time. */
  HashMap<String, Object> storedRegion(double createTime) {
    HashMap<String, Object> region = new HashMap<String, Object>();
    // computeBounds gives south, west, north and east in that order, each side about radius from
    // the centre.
    double[] b = GeoMath.computeBounds(c[0], c[1], 5000);
    region.put("southLat", b[0]);
    region.put("westLng", b[1]);
    region.put("northLat", b[2]);
    region.put("eastLng", b[3]);
    region.put("centerLat", c[0]);
    region.put("centerLon", c[1]);
    region.put("radius", 5000);
    region.put("type", "所有");
    region.put("needOpenTime", 0);
    region.put("openMoment", 1200);
    region.put("onlyHaveNetShop", 0);
    region.put("keyword", "");
    region.put("wordInTitle", "");
    region.put("itemCount", 1);
    region.put("createTime", createTime);
    db.insertCoverRegion(region);
    return region;
  }

  @Test
  public void localSearchReusesAFreshStoredRegionThenTheResultInMemory() {
    localShop(0.001, "老店");
    // With no stored cover region there is nothing to reuse, and a region 4 hours and a minute old
    // is not reused either.
    assertNull(SquareShopSearch.doSearchShopSysDecisionLocal(app, c[0], c[1]));
    double fourHoursAndMore = 4 * 3600 * 1000.0 + 60000;
    storedRegion(System.currentTimeMillis() - fourHoursAndMore);
    assertNull(SquareShopSearch.doSearchShopSysDecisionLocal(app, c[0], c[1]));

    HashMap<String, Object> region = storedRegion(System.currentTimeMillis());
    HashMap<String, Object> result = SquareShopSearch.doSearchShopSysDecisionLocal(app, c[0], c[1]);
    HashMap<?, ?> ref = (HashMap<?, ?>) result.get("RefCoverRegion");
    // A fresh region is reused: it comes back as RefCoverRegion, the result's CoverRegion has its
    // bounds, and the one local shop is returned.
    assertEquals(region.get("coverRegionId"), ref.get("coverRegionId"));
    assertEquals(region.get("northLat"), ((HashMap<?, ?>) result.get("CoverRegion")).get("northLat"));
    assertEquals(1, ((java.util.List<?>) result.get("Shop")).size());

    MapMarkers.lastSearchResult = result;
    // With that result in memory, a point 0.01 degree (about 1.1 km) north lies inside the 5000 m
    // square, and one 0.05 degree (about 5.6 km) north does not.
    assertTrue(SquareShopSearch.checkIfCanUseSmallSquareShopInMem(app, c[0] + 0.01, c[1]));
    assertFalse(SquareShopSearch.checkIfCanUseSmallSquareShopInMem(app, c[0] + 0.05, c[1]));
    HashMap<String, Object> setting = new HashMap<String, Object>();
    setting.put("SearchSetting_type", "零售");
    LocationStore.saveSearchSetting(app, setting);
    // A changed type setting rules out the in-memory result even at the centre.
    assertFalse(SquareShopSearch.checkIfCanUseSmallSquareShopInMem(app, c[0], c[1]));
  }

  int count(int useOpenTime, int moment, String keyword, String title, int netShop) {
    // A 1000 m square around c, filtered to 餐饮, whose subtree contains 小吃.
    double[] b = GeoMath.computeBounds(c[0], c[1], 1000);
    return db.countShopsInSquare(null, b[0], b[1], b[2], b[3], "餐饮", useOpenTime, moment,
        keyword, title, netShop);
  }

  @Test
  public void shopWhereFiltersBoundsTypeOpenTimeWordsAndNetShop() {
    localShop(0.001, "茶馆");
    HashMap<String, Object> allDay = localShop(0.002, "夜宵");
    allDay.put("is24hourOpen", 1);
    db.updateShop(allDay);
    HashMap<String, Object> deleted = localShop(0.003, "关了的店");
    deleted.put("isDeleted", 1);
    db.updateShop(deleted);
    localShop(0.05, "远处的店");

    // Of the four shops, the deleted one and the one 5.5 km away drop out.
    assertEquals(2, count(0, 0, "", "", 0));
    // The plain shop opens at 900, so both count at 900; at its closing time of 1800 only the
    // 24-hour shop counts.
    assertEquals(2, count(1, 900, "", "", 0));
    assertEquals(1, count(1, 1800, "", "", 0));
    // The keyword 点心 is in both shops' keywordsStr, while the title word 茶 matches only 茶馆, and no
    // shop has a net shop.
    assertEquals(2, count(0, 0, "点心", "", 0));
    assertEquals(0, count(0, 0, "咖啡", "", 0));
    assertEquals(1, count(0, 0, "", "茶", 0));
    assertEquals(0, count(0, 0, "", "", 1));
    // No shop is under 零售, so the count is zero even in a one-degree box north-east of c.
    assertEquals(0, db.countShopsInSquare(null, c[0], c[1], c[0] + 1, c[1] + 1, "零售", 0, 0, "", "", 0));
  }

  @Test
  public void regionQueryKeepsRegionsOfTheTypeOrAboveWithMatchingFilters() {
    storedRegion(System.currentTimeMillis());
    double after = System.currentTimeMillis() - 3600 * 1000.0;
    // The stored region is of type 所有, an ancestor of 小吃. It was created within the last hour and
    // covers the 1000 m query.
    assertEquals(1, LocalDataAccess.cursorToMaps(db.querySysDecisionCoverRegions(null, null, after,
        c[0], c[1], 1000, "小吃", 0, 0, 0, 0), true).size());
    // A region stored without an open-time filter still answers a query that asks for one at 1500.
    assertEquals(1, LocalDataAccess.cursorToMaps(db.querySysDecisionCoverRegions(null, null, after,
        c[0], c[1], 1000, "小吃", 1, 1500, 0, 0), true).size());
    // A 6000 m query is larger than the 5000 m region and finds nothing here, but the Db variant
    // still returns the region.
    assertEquals(0, LocalDataAccess.cursorToMaps(db.querySysDecisionCoverRegions(null, null, after,
        c[0], c[1], 6000, "小吃", 0, 0, 0, 0), true).size());
    assertEquals(1, LocalDataAccess.cursorToMaps(db.querySysDecisionCoverRegionsDb(null, null, after,
        c[0], c[1], 6000, "小吃", 0, 0, 0, 0), true).size());
    double[] b = GeoMath.computeBounds(c[0] + 0.01, c[1] + 0.01, 5000);
    // The clause is appended straight after WHERE, so it carries its own leading space. Bounds
    // shifted about 1 km still overlap the stored region.
    assertEquals(1, db.database.rawQuery("SELECT * FROM CoverRegion WHERE"
        + db.buildBoundsClauseDb(false, b[0], b[1], b[2], b[3]), null).getCount());
    assertEquals(0, db.countCoverRegion(after - 1, 0));
    // Deleting with a time just after now leaves no region at all.
    db.deleteCoverRegionsAt(System.currentTimeMillis() + 1, 0);
    assertEquals(0, db.countCoverRegion(0, 0));
  }

  ParseObject netShop(int allDay, int netShop) {
    // An unsaved shop with no location, used only for matching against the settings.
    ParseObject shop = new ParseObject("Shop");
    shop.put("types", Arrays.asList("所有", "餐饮", "小吃"));
    shop.put("title", "茶馆");
    shop.put("keywordsStr", "茶 点心");
    shop.put("is24hourOpen", allDay);
    shop.put("openTimeStart", 900);
    shop.put("openTimeEnd", 1800);
    shop.put("ifHaveNetShop", netShop);
    return shop;
  }

  void setting(String type, int needOpenTime, int moment, String title, int onlyNetShop) {
    HashMap<String, Object> s = new HashMap<String, Object>();
    s.put("SearchSetting_type", type);
    s.put("SearchSetting_needOpenTime", needOpenTime);
    s.put("SearchSetting_openMoment", moment);
    s.put("SearchSetting_title", title);
    s.put("SearchSetting_onlyHaveNetShop", onlyNetShop);
    LocationStore.saveSearchSetting(app, s);
  }

  @Test
  public void shopMatchesTheSearchSettingOnTimeNetShopTypeAndTitle() {
    setting("餐饮", 1, 900, "茶", 0);
    // The shop is 餐饮 > 小吃, titled 茶馆 and open from 900 to 1800. Open at 900 matches; at 1800 only
    // the 24-hour variant does.
    assertTrue(SquareShopSearch.isShopMatchSetting(app, netShop(0, 0)));
    setting("餐饮", 1, 1800, "茶", 0);
    assertFalse(SquareShopSearch.isShopMatchSetting(app, netShop(0, 0)));
    assertTrue(SquareShopSearch.isShopMatchSetting(app, netShop(1, 0)));
    setting("餐饮", 0, 0, "茶", 1);
    assertFalse(SquareShopSearch.isShopMatchSetting(app, netShop(0, 0)));
    assertTrue(SquareShopSearch.isShopMatchSetting(app, netShop(0, 1)));
    setting("零售", 0, 0, "", 0);
    // A type outside the shop's path, or a title word not found in 茶馆, fails the match.
    assertFalse(SquareShopSearch.isShopMatchSetting(app, netShop(0, 0)));
    setting("所有", 0, 0, "面", 0);
    assertFalse(SquareShopSearch.isShopMatchSetting(app, netShop(0, 0)));
  }

  @Test
  public void typeTreeGivesPreOrderRangesAndPaths() {
    ShopTypes.MetaNode food = ShopTypes.findNode("餐饮");
    // 餐饮 follows the root directly and its subtree ends at 饮品, while the root's subtree spans the
    // whole list.
    assertEquals(1, food.index);
    assertEquals(ShopTypes.findNode("饮品").index, food.lastIndex);
    assertEquals(ShopTypes.allNodes.size() - 1, ShopTypes.findNode("所有").lastIndex);
    assertEquals(Arrays.asList("所有", "零售", "便利店"), ShopTypes.getPathNames("便利店"));
    // split drops the trailing empty part, so the last part is 小吃.
    assertEquals("小吃", ShopTypes.lastNonEmptyPart("所有,餐饮,小吃,"));
    assertEquals("未知", ShopTypes.getPathText("未知"));
    assertNull(ShopTypes.findNode("未知"));
  }

  @Test
  public void boundsAndDistancesAgree() {
    double[] b = GeoMath.computeBounds(c[0], c[1], 1000);
    // The bounds are 2000 m apart north to south, within 1 m, and east to west, within 2 m;
    // radiusOfSquare turns them back into 1000 m.
    assertEquals(2000, GeoMath.getDistance(b[0], c[1], b[2], c[1]), 1);
    assertEquals(2000, GeoMath.getDistance(c[0], b[1], c[0], b[3]), 2);
    assertEquals(1000, GeoMath.radiusOfSquare(c[0], c[1], b[0], b[1], b[2], b[3]), 1);
  }

  @Test
  public void networkSearchFiltersOnTheServerAndPagesInBatches() throws Exception {
    // Server shops 111 m north of c, each given as type, opening time and net-shop flag. Each
    // types list is 所有 plus this one type only.
    for (String[] shop : new String[][] {{"餐饮", "900", "1"}, {"小吃", "930", "1"}, {"零售", "900", "1"},
        {"餐饮", "1100", "1"}, {"餐饮", "900", "0"}}) {
      ParseObject o = serverShop("店", c[0] + 0.001, c[1], "所有", shop[0]);
      o.put("openTimeStart", Integer.parseInt(shop[1]));
      o.put("ifHaveNetShop", Integer.parseInt(shop[2]));
      o.save();
    }
    // Asking for 餐饮, open at 1000 and net shops only leaves just the first shop. The second's
    // types lack 餐饮, the third is 零售, the fourth opens at 1100 and the fifth has no net shop.
    setting("餐饮", 1, 1000, "", 1);
    // The batch limit is lowered to one, so the count of three below spans more than one batch.
    LocationStore.setAvosSingleBatchCountLimit(app, 1);

    HashMap<String, Object> got = CloudBackend.getCoverSquare(c[0], c[1], null, app);

    assertNull(got.get("err"));
    assertEquals(1, got.get("countNetGet"));
    setting("所有", 1, 1000, "", 1);
    // Under 所有 the first three shops match. The fetched shops are then in the local database,
    // where the 餐饮 and 零售 counts together find three.
    assertEquals(3, CloudBackend.getCoverSquare(c[0], c[1], null, app).get("countNetGet"));
    assertEquals(3, count(0, 0, "", "", 0) + db.countShopsInSquare(null, c[0] - 1, c[1] - 1,
        c[0] + 1, c[1] + 1, "零售", 0, 0, "", "", 0));

    ParseObject noLocation = netShop(0, 0);
    noLocation.setObjectId("no-location");
    // A shop without a location makes the delete-and-insert fail, and afterwards the database must
    // not be left inside a transaction.
    assertThrows(NullPointerException.class, () -> db.updateShopsByDelIns(Arrays.asList(noLocation)));
    assertFalse(db.database.inTransaction());
  }
}
