/*
 * Holds the helpers every screen test shares: starting activities as Android would, and idling the
 * main looper in small steps while real time passes so background threads and server answers can
 * arrive. They also feed fake location and geocoder answers, drive alert dialogs and put test
 * shops on the Parse server. The app keeps its state in statics, so resetStatics runs after every
 * test to close the database and clear what the map screen left behind.
 */
package xyz.brirador;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseReset;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app's jobs as a user does: activities from the manifest, clicks, dialogs, the main
 * looper idled while the app's background tasks and the Parse server answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
  /**
   * Shared by the helpers and by tests that need random points or ids.
   */
  static final Random RANDOM = new Random();

  @After
  public void resetStatics() {
    ParseReset.reset();
    if (LocalDataAccess.instance != null) {
      // The database is closed and the singleton dropped, so no later test is handed the closed
      // database through the instance field.
      LocalDataAccess.instance.database.close();
      LocalDataAccess.instance = null;
    }
    MapMarkers.lastSearchResult = null;
    MapMarkers.selectedShop = null;
    ActivityMapSearchShop.needReload = false;
  }

  /** Idles the main looper, its clock going with real time, until the condition holds, or fails after 20 s. */
  static void idleUntil(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 20000;
    while (true) {
      // Each round moves the looper's clock 20 ms and runs what falls due, then sleeps 20 ms of
      // real time so other threads can post their results. The condition is checked after every
      // idle, so a condition that already holds costs one round.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        fail("condition not reached in time");
      }
      sleep(20);
    }
  }

  /** Idles the main looper for about ms milliseconds, for work that is expected to change nothing. */
  static void idleFor(long ms) {
    long end = System.currentTimeMillis() + ms;
    while (System.currentTimeMillis() < end) {
      // Steps the same way as idleUntil but has no condition, so it always runs for the whole
      // time.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      sleep(20);
    }
  }

  static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      // An interrupt becomes an unchecked failure, so callers need no throws clause.
      throw new RuntimeException(e);
    }
  }

  /** What Android's geocoder answers for any point the GeoCoder asks about. */
  static void deviceAddress(GeoCoder geoCoder, String province, String city, String district) throws Exception {
    // Reaches the Android Geocoder held in GeoCoder's private field geocoder, and makes its shadow
    // answer every reverse lookup with this one address.
    Field field = GeoCoder.class.getDeclaredField("geocoder");
    field.setAccessible(true);
    Address address = new Address(Locale.CHINA);
    address.setAdminArea(province);
    address.setLocality(city);
    address.setSubLocality(district);
    shadowOf((Geocoder) field.get(geoCoder)).setFromLocation(Collections.singletonList(address));
  }

  /** The device's positioning reports this fix. */
  static void deviceFix(double lat, double lng) {
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(lat);
    fix.setLongitude(lng);
    // The fix is stamped with the current wall-clock time.
    fix.setTime(System.currentTimeMillis());
    LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.LOCATION_SERVICE);
    shadowOf(lm).simulateLocation(fix);
  }

  static <T extends Activity> T start(Class<T> cls, Intent intent) {
    // setup takes the activity through create, start, post-create, resume and visible before
    // returning it.
    return Robolectric.buildActivity(cls, intent).setup().get();
  }

  /** The map screen after its start-up tasks and first search are done. */
  static ActivityMapSearchShop startMap() {
    ActivityMapSearchShop map = start(ActivityMapSearchShop.class, null);
    // Waits until the type tree is loaded, no search is running and the progress dialog is gone.
    idleUntil(() -> ShopTypes.allNodes.size() > 0 && !map.isSearching && map.progressDialog == null);
    return map;
  }

  /** Starts the activity the given one last asked for, as Android does. */
  static <T extends Activity> T startNext(Activity from, Class<T> cls) {
    // getNextStartedActivity removes the intent from the shadow's queue, so a second call sees the
    // next start. Passing the same intent on keeps its extras.
    Intent next = shadowOf(from).getNextStartedActivity();
    org.junit.Assert.assertEquals(cls.getName(), next.getComponent().getClassName());
    return start(cls, next);
  }

  static AlertDialog latestAlert() {
    // The cast fails if the newest dialog is not an AlertDialog.
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  /** The message of the latest alert dialog. */
  static String latestMessage() {
    return ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString();
  }

  static void clickAlertButton(int which) {
    latestAlert().getButton(which).performClick();
    // Idling afterwards runs whatever the click handler posted to the main thread.
    shadowOf(Looper.getMainLooper()).idle();
  }

  static void clickOk() {
    clickAlertButton(DialogInterface.BUTTON_POSITIVE);
  }

  static String string(int res) {
    return RuntimeEnvironment.getApplication().getString(res);
  }

  /** A point of its own for each test, so shops left on the server by other runs stay apart. */
  static double[] freshPoint() {
    // Latitude falls in [20, 40) and longitude in [100, 120).
    return new double[] {20 + RANDOM.nextDouble() * 20, 100 + RANDOM.nextDouble() * 20};
  }

  /** A shop as the app saves it, put on the Parse server (test data). */
  static ParseObject serverShop(String title, double lat, double lng, String... types) throws Exception {
    ParseObject shop = new ParseObject("Shop");
    // A random value, so separate runs are unlikely to share one.
    shop.put("objectIdcommon", "test-" + RANDOM.nextLong());
    shop.put("title", title);
    shop.put("location", new ParseGeoPoint(lat, lng));
    shop.put("types", Arrays.asList(types));
    shop.put("keywordsStr", "");
    shop.put("is24hourOpen", 0);
    shop.put("openTimeStart", 900);
    shop.put("openTimeEnd", 1800);
    shop.put("ifHaveToilet", 0);
    shop.put("ifPlaceFix", 1);
    shop.put("ifHaveNetShop", 0);
    shop.put("netShopUrl", "");
    shop.put("shuoming", "");
    shop.put("detailUrl", "");
    shop.put("beingInvalid", 0);
    shop.put("validCount", 0);
    shop.put("invalidCount", 0);
    shop.put("isDeleted", 0);
    shop.put("createByDeviceId", "another-device");
    // save blocks until the server has stored the shop.
    shop.save();
    return shop;
  }
}
