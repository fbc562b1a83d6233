/*
 * Drives the shop screen and its dialogs under Robolectric and checks where the results land: the
 * Parse Shop object, its AVOS mirror found by objectIdcommon, and the local Shop table. Time
 * wheels are turned by synthesized touch events built by touch and drag, and type dialogs by
 * clicking list items. Network saves are awaited by idling until the progress dialog is gone and a
 * result alert shows. openStored opens the screen for an existing shop by placing its local row in
 * MapMarkers.selectedShop before starting the activity. Shop titles get random suffixes so that
 * queries by title find the shop just made.
 */
package xyz.brirador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShopScreenTest extends AppTestBase {

  static void chooseType(ActivityShop shop, String name) {
    shop.findViewById(R.id.btnType).performClick();
    // Clicks the dialog item at the node's index, so the list must show nodes in index order.
    shadowOf((android.app.AlertDialog) latestAlert()).clickOnItem(ShopTypes.findNode(name).index);
  }

  /** Opens the button's time dialog and returns its hour and minute wheels. */
  static WheelView[] openWheels(View button) {
    button.performClick();
    // Idles the main looper so the dialog is shown and its views exist before the search.
    shadowOf(Looper.getMainLooper()).idle();
    // Takes the first WheelView found and then its parent's first two children as hour and minute,
    // so both wheels must be siblings in that order.
    ViewGroup wheels = (ViewGroup) findWheel(latestAlert().getWindow().getDecorView()).getParent();
    return new WheelView[] {(WheelView) wheels.getChildAt(0), (WheelView) wheels.getChildAt(1)};
  }

  /** Sends a finger's events to the view: down at (x, y), then each further point 20 ms after the last. */
  static void touch(View view, float x, float... ys) {
    // All events share this down time, and event i is stamped t + 20·i ms. The first point is DOWN
    // and the last is UP, so two equal points make a tap, while a single point sends only DOWN.
    long t = SystemClock.uptimeMillis();
    for (int i = 0; i < ys.length; i++) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN
          : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, x, ys[i], 0));
    }
  }

  /** A finger drags the wheel up by rows in ten steps, holds still, and lifts; fling: lifts at speed. */
  static void drag(WheelView wheel, int rows, boolean fling) {
    // Starts at the wheel's center. A smaller y moves the finger up, which turns the wheel to
    // later values.
    float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
    // Point i sits min(i,10)/10 of the way, so points 1–10 move. A drag then adds 11 points at
    // rest (200 ms still) before UP, so the release has no speed, while a fling lifts right after
    // the tenth step. Example: 3 rows with 40-pixel lines put point 5 at 60 pixels up.
    float[] ys = new float[fling ? 12 : 22];
    for (int i = 0; i < ys.length; i++) {
      ys[i] = y - rows * wheel.getLineHeight() * Math.min(i, 10) / 10f;
    }
    touch(wheel, x, ys);
  }

  /** Turns the wheels of the button's time dialog from 00:00 to hour h and minute m (1-minute steps), then OK. */
  static void pickTime(View button, int h, int m) {
    // Assumes both wheels start at 00, so dragging h and m rows lands on h and m.
    WheelView[] wheels = openWheels(button);
    drag(wheels[0], h, false);
    drag(wheels[1], m, false);
    clickOk();
  }

  /**
   * Searches depth-first in child order and returns the first WheelView, or null when there is
   * none.
   */
  static View findWheel(View v) {
    if (v instanceof WheelView) {
      return v;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View w = findWheel(((ViewGroup) v).getChildAt(i));
        if (w != null) {
          return w;
        }
      }
    }
    return null;
  }

  static void save(ActivityShop shop) {
    // New and existing shops are both saved through btnModify.
    shop.findViewById(R.id.btnModify).performClick();
    // The save is asynchronous. It counts as done once the progress dialog is cleared and an alert
    // shows.
    idleUntil(() -> shop.progressDialog == null && latestAlert().isShowing());
  }

  /** Creates a shop through the shop screen and returns its Parse object. */
  static ParseObject createShop(String title) throws Exception {
    double[] p = freshPoint();
    ActivityShop shop = start(ActivityShop.class, null);
    // The geocoder and the location fix are stubbed, and the test waits until the screen holds
    // both the fix and its district.
    deviceAddress(shop.geoCoder, "广东省", "广州市", "天河区");
    deviceFix(p[0], p[1]);
    idleUntil(() -> shop.location != null && shop.district != null);
    ((EditText) shop.findViewById(R.id.etTitle)).setText(title);
    chooseType(shop, "小吃");
    // Picks 08:30 and 20:00, which are stored below as 830 and 2000 (hour × 100 + minute).
    pickTime(shop.findViewById(R.id.btnOpenTimeStart), 8, 30);
    pickTime(shop.findViewById(R.id.btnOpenTimeEnd), 20, 0);
    save(shop);
    // The message is passed as the failure text so that a failed save shows why.
    assertTrue(latestMessage(), latestMessage().startsWith(string(R.string.create_shop_succeed)));
    clickOk();
    // Result 1000 is the code the settings screen treats as a created shop.
    assertEquals(1000, shadowOf(shop).getResultCode());
    assertTrue(shop.isFinishing());
    // The random suffix makes the title unique, so getFirst finds this shop.
    return new ParseQuery<ParseObject>("Shop").whereEqualTo("title", title).getFirst();
  }

  @Test
  public void createShopChecksInputThenSavesEverywhere() throws Exception {
    ActivityShop empty = start(ActivityShop.class, null);
    // Saving an empty form reports both missing fields.
    save(empty);
    assertTrue(latestMessage().contains("请设置店铺名称"));
    assertTrue(latestMessage().contains("请设置类型"));
    // Clears the recorded dialogs, because otherwise the still-showing error alert would satisfy
    // save's wait in createShop at once.
    ShadowAlertDialog.reset();

    String title = "新店" + RANDOM.nextInt(1000000);
    ParseObject saved = createShop(title);

    assertEquals(830, saved.getInt("openTimeStart"));
    assertEquals(2000, saved.getInt("openTimeEnd"));
    // The chosen type is stored as a list of three entries.
    assertEquals(3, saved.getList("types").size());
    // The AVOS mirror is written asynchronously, so query errors count as not yet written.
    idleUntil(() -> {
      try {
        return new AVQuery<AVObject>("Shop").whereEqualTo("objectIdcommon",
            saved.getString("objectIdcommon")).find().size() == 1;
      } catch (Exception e) {
        return false;
      }
    });
    LocalDataAccess db = LocalDataAccess.getInstance(RuntimeEnvironment.getApplication());
    // Creation also records one "new" entry for this shop in the handled-shop table and one row in
    // Shop.
    assertEquals(1, db.countUserHandledShop("new", saved.getObjectId()));
    List<?> rows = LocalDataAccess.cursorToMaps(db.database.rawQuery(
        "SELECT * FROM Shop WHERE objectId=?", new String[] {saved.getObjectId()}), true);
    assertEquals(1, rows.size());
  }

  /** The shop screen for a shop stored locally, as the map or the list opens it. */
  static ActivityShop openStored(ParseObject shop) {
    LocalDataAccess db = LocalDataAccess.getInstance(RuntimeEnvironment.getApplication());
    // Inserts only when the row is absent, so a shop that createShop already stored is not
    // inserted again.
    if (storedRow(shop) == null) {
      db.insertShop(shop);
    }
    // The screen is given the row read back from the database, not the Parse object.
    MapMarkers.selectedShop = storedRow(shop);
    return start(ActivityShop.class, null);
  }

  static HashMap<String, Object> storedRow(ParseObject shop) {
    LocalDataAccess db = LocalDataAccess.getInstance(RuntimeEnvironment.getApplication());
    List<HashMap<String, Object>> rows = LocalDataAccess.cursorToMaps(db.database.rawQuery(
        "SELECT * FROM Shop WHERE objectId=?", new String[] {shop.getObjectId()}), true);
    // Returns null when the shop has no local row.
    return rows.isEmpty() ? null : rows.get(0);
  }

  /** Waits until the AVOS mirror of the shop holds the value. */
  static void mirrorHas(ParseObject shop, String key, Object value) {
    idleUntil(() -> {
      try {
        // Before the mirror exists, get(0) throws, and the catch turns that into false so the wait
        // goes on.
        return value.equals(new AVQuery<AVObject>("Shop").whereEqualTo("objectIdcommon",
            shop.getString("objectIdcommon")).find().get(0).get(key));
      } catch (Exception e) {
        return false;
      }
    });
  }

  static void clickAndConfirm(ActivityShop shop, int buttonId, int expectedMessage, int expectedResult) {
    // Waits for the asynchronous request, checks the exact result message, confirms it and then
    // checks the result code.
    shop.findViewById(buttonId).performClick();
    idleUntil(() -> shop.progressDialog == null && latestAlert().isShowing());
    assertEquals(string(expectedMessage), latestMessage());
    clickOk();
    assertEquals(expectedResult, shadowOf(shop).getResultCode());
  }

  @Test
  public void modifyShopUpdatesParseMirrorAndLocalRow() throws Exception {
    ParseObject created = createShop("改前" + RANDOM.nextInt(1000000));
    ActivityShop shop = openStored(created);
    ((EditText) shop.findViewById(R.id.etTitle)).setText("改后");

    // Modify returns 1001, and the new title must reach Parse, the mirror and the local row.
    clickAndConfirm(shop, R.id.btnModify, R.string.update_shop_succeed, 1001);

    created.fetch();
    assertEquals("改后", created.getString("title"));
    mirrorHas(created, "title", "改后");
    assertEquals("改后", storedRow(created).get("title"));
  }

  @Test
  public void deleteOwnShopMarksItDeletedEverywhere() throws Exception {
    ParseObject created = createShop("要删的店" + RANDOM.nextInt(1000000));
    ActivityShop shop = openStored(created);
    // The delete button shows for a shop this device created and is hidden for one made directly
    // on the server.
    assertEquals(View.VISIBLE, shop.findViewById(R.id.btnDelete).getVisibility());

    // Delete returns 1002 and sets isDeleted to 1 in all three stores instead of removing the
    // shop.
    clickAndConfirm(shop, R.id.btnDelete, R.string.delete_shop_succeed, 1002);

    created.fetch();
    assertEquals(1, created.getInt("isDeleted"));
    mirrorHas(created, "isDeleted", 1);
    assertEquals(1, storedRow(created).get("isDeleted"));
    double[] p = freshPoint();
    assertEquals(View.GONE, openStored(serverShop("别人的店", p[0], p[1], "所有")).findViewById(R.id.btnDelete).getVisibility());
  }

  @Test
  public void rateCountsOncePerDay() throws Exception {
    ParseObject created = createShop("好店" + RANDOM.nextInt(1000000));

    // A valid rating returns 1003 and is counted once.
    clickAndConfirm(openStored(created), R.id.btnRateValid, R.string.rate_shop_succeed, 1003);
    created.fetch();
    assertEquals(1, created.getInt("validCount"));
    mirrorHas(created, "validCount", 1);

    ActivityShop again = openStored(created);
    // A second rating on the same day is refused even with the other button, and invalidCount
    // stays at 0.
    again.findViewById(R.id.btnRateInvalid).performClick();
    idleUntil(() -> again.progressDialog == null && latestAlert().isShowing());
    assertEquals(string(R.string.already_rate_in1day), latestMessage());
    created.fetch();
    assertEquals(0, created.getInt("invalidCount"));
  }

  /** A shop with these counts, rated once. */
  static ParseObject rated(int valid, int invalid, int beingInvalid, int button) throws Exception {
    double[] p = freshPoint();
    ParseObject shop = serverShop("评过的店", p[0], p[1], "所有");
    // The counts are saved to the server before openStored makes the local row, so the screen
    // starts from them.
    shop.put("validCount", valid);
    shop.put("invalidCount", invalid);
    shop.put("beingInvalid", beingInvalid);
    shop.save();
    ActivityShop screen = openStored(shop);
    screen.findViewById(button).performClick();
    idleUntil(() -> screen.progressDialog == null && latestAlert().isShowing());
    shop.fetch();
    return shop;
  }

  @Test
  public void beingInvalidFlipsAtALeadOfTen() throws Exception {
    // Worked cases: 9 invalid + 1 = 10 ahead sets beingInvalid, while 8 + 1 = 9 does not. 9 valid
    // + 1 = 10 ahead clears it, while 8 + 1 leaves it set.
    assertEquals(1, rated(0, 9, 0, R.id.btnRateInvalid).getInt("beingInvalid"));
    assertEquals(0, rated(0, 8, 0, R.id.btnRateInvalid).getInt("beingInvalid"));
    assertEquals(0, rated(9, 0, 1, R.id.btnRateValid).getInt("beingInvalid"));
    assertEquals(1, rated(8, 0, 1, R.id.btnRateValid).getInt("beingInvalid"));
  }

  @Test
  public void locationPickerReturnsTheDraggedOrPannedPoint() throws Exception {
    ActivityShop shop = start(ActivityShop.class, null);
    shop.findViewById(R.id.btnModifyLocation).performClick();
    // Peeks so the request stays queued for startNext and can be reused to deliver the result
    // later.
    Intent asked = shadowOf(shop).peekNextStartedActivity();
    ActivityLocationBd picker = startNext(shop, ActivityLocationBd.class);
    BaiduMap pickerMap = (BaiduMap) MapScreenTest.field(picker, "baiduMap");
    // The picker's marker must start at the point the shop screen passed in.
    LatLng given = new LatLng(asked.getDoubleExtra("location_lat", 0), asked.getDoubleExtra("location_lng", 0));
    Marker marker = (Marker) ((List<?>) MapScreenTest.field(pickerMap, "overlays")).get(0);
    assertEquals(given.latitude, marker.getPosition().latitude, 1e-9);

    // Panning the map updates the picker's lat. The marker drag is then reported by calling the
    // drag listener by hand.
    pickerMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.1, 120.1)));
    idleUntil(() -> picker.lat == 30.1);
    marker.setPosition(new LatLng(30.2, 120.2));
    ((BaiduMap.OnMarkerDragListener) MapScreenTest.field(pickerMap, "markerDragListener"))
        .onMarkerDragEnd(marker);
    picker.findViewById(R.id.btnOk).performClick();

    // OK returns 1220 carrying the dragged point, 30.2, 120.2, not the panned one.
    assertEquals(1220, shadowOf(picker).getResultCode());
    // The geocoder is stubbed before the result is delivered, so the new point resolves to that
    // district.
    deviceAddress(shop.geoCoder, "浙江省", "杭州市", "西湖区");
    shadowOf(shop).receiveResult(asked, 1220, shadowOf(picker).getResultIntent());
    assertEquals(30.2, shop.location.latitude, 1e-9);
    assertEquals(120.2, shop.location.longitude, 1e-9);
    idleUntil(() -> "西湖区".equals(shop.district));
    // A later fix with a different address must not replace a picked location, and after 1000 ms
    // both the district and the point stay.
    deviceAddress(shop.geoCoder, "广东省", "广州市", "天河区");
    deviceFix(23.1, 113.3);
    idleFor(1000);
    assertEquals("西湖区", shop.district);
    assertEquals(30.2, shop.location.latitude, 1e-9);

    // With Action "show" the picker only displays the point, so OK is hidden.
    ActivityLocationBd shown = start(ActivityLocationBd.class,
        new Intent(shop, ActivityLocationBd.class).putExtra("Action", "show"));
    assertEquals(View.INVISIBLE, shown.findViewById(R.id.btnOk).getVisibility());
  }

  @Test
  public void typeDialogsShowTheChosenPath() {
    ActivityShop shop = start(ActivityShop.class, null);
    chooseType(shop, "便利店");
    // The button shows the path from the root joined by " > ", while typesStr keeps only the
    // chosen node's name.
    assertEquals("所有 > 零售 > 便利店", ((Button) shop.findViewById(R.id.btnType)).getText().toString());
    assertEquals("便利店", shop.typesStr);

    ActivitySearchShopSetting setting = start(ActivitySearchShopSetting.class, null);
    setting.findViewById(R.id.btnType).performClick();
    // The search settings dialog behaves the same way and stores the name in shopType.
    shadowOf((android.app.AlertDialog) latestAlert()).clickOnItem(ShopTypes.findNode("餐饮").index);
    assertEquals("所有 > 餐饮", setting.typeButton.getText().toString());
    assertEquals("餐饮", setting.shopType);
  }

  @Test
  public void timeWheelsTurnByDragFlingAndTapAndShowThePickedTime() {
    ActivityShop shop = start(ActivityShop.class, null);
    WheelView[] wheels = openWheels(shop.findViewById(R.id.btnOpenTimeStart));
    // Five rows show, with 00 centered and two blank rows above it.
    assertEquals("\n\n00\n01\n02", wheels[0].getText().toString());
    // Dragging 9 rows centers 09, and tapping one row above center then steps back to 08.
    drag(wheels[0], 9, false);
    float x = wheels[0].getWidth() / 2f, up = wheels[0].getHeight() / 2f - wheels[0].getLineHeight();
    touch(wheels[0], x, up, up);
    assertEquals("06\n07\n08\n09\n10", wheels[0].getText().toString());
    // This minute wheel steps by one, so 5 rows give 08:05.
    drag(wheels[1], 5, false);
    clickOk();
    assertEquals("08:05", ((Button) shop.findViewById(R.id.btnOpenTimeStart)).getText().toString());
    ((CheckBox) shop.findViewById(R.id.chkIs24hourOpen)).setChecked(true);
    assertFalse(shop.findViewById(R.id.btnOpenTimeStart).isEnabled());
    assertFalse(shop.findViewById(R.id.btnOpenTimeEnd).isEnabled());

    ActivitySearchShopSetting setting = start(ActivitySearchShopSetting.class, null);
    WheelView[] moment = openWheels(setting.findViewById(R.id.btnOpenMoment));
    // A fling of 20 rows stops at the hour wheel's last value, 32, with blank rows below it.
    drag(moment[0], 20, true);
    assertEquals("30\n31\n32\n\n", moment[0].getText().toString());
    // The moment minute wheel steps by 5, so 6 rows give 30.
    drag(moment[1], 6, false);
    assertEquals("20\n25\n30\n35\n40", moment[1].getText().toString());
    clickOk();
    assertEquals("32:30", setting.momentButton.getText().toString());
  }

  @Test
  public void webPageButtonsOpenTheUrl() throws Exception {
    double[] p = freshPoint();
    ParseObject netShop = serverShop("网店", p[0], p[1], "所有");
    netShop.put("netShopUrl", "shop.example.com");
    netShop.save();
    ActivityShop shop = openStored(netShop);

    shop.findViewById(R.id.btnSeeWebpageOfNetShop).performClick();
    ActivityWebPage page = startNext(shop, ActivityWebPage.class);
    assertEquals("http://shop.example.com",
        shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());

    // With no detail URL the button starts nothing, and a page opened without a URL shows an error
    // message.
    shop.findViewById(R.id.btnSeeWebpageOfDetail).performClick();
    assertNull(shadowOf(shop).getNextStartedActivity());
    start(ActivityWebPage.class, null);
    assertEquals("没有url，无法打开网页", latestMessage());
  }
}
