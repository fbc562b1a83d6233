/*
 * Exercises the settings, search-settings, help, share, feedback and admin screens under
 * Robolectric, plus the settings load from the server and the ad bar. Small static helpers click a
 * view and pop what it started, read or type text in views, and unwrap a chooser into its send
 * intent. Other tests reuse them. Tests share the app's preferences, the local database singleton
 * and the server's Setting rows, so some tests delete what they create and compare against values
 * read at run time instead of fixed ones.
 */
package xyz.brirador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SettingScreensTest extends AppTestBase {

  /** Clicks the view and returns what the click started, with its request code (-1: none asked). */
  static IntentForResult click(Activity a, int id) {
    // performClick runs the listener synchronously, so anything it starts is already recorded when
    // the queues are read below.
    a.findViewById(id).performClick();
    // Pops the plain started-activity queue as well, so a later startNext or
    // getNextStartedActivity does not see this click's intent.
    shadowOf(a).getNextStartedActivity();
    return shadowOf(a).getNextStartedActivityForResult();
  }

  /**
   * Reaches the settings screen the way the map does. The map's setting button must ask for
   * request code 110, and the settings screen is then started with an intent whose source is the
   * map.
   */
  static ActivitySetting settingFromMap() {
    ActivityMapSearchShop map = startMap();
    assertEquals(110, click(map, R.id.btnSetting).requestCode);
    return start(ActivitySetting.class, new Intent(map, ActivitySetting.class));
  }

  /** The intent the chooser that the view opens offers to send. */
  static Intent chosen(Activity a, int id) {
    Intent chooser = click(a, id).intent;
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser wraps the real intent in EXTRA_INTENT. The assertions fail the test if the view
    // opened a direct send or anything else.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    return send;
  }

  static void type(Activity a, int id, String text) {
    ((EditText) a.findViewById(id)).setText(text);
  }

  /**
   * Reads any TextView, including an EditText, as a plain string.
   */
  static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  @Test
  public void searchSettingsCheckRadiusAndCacheTimeThenSaveAndReload() {
    // Started with no intent, as when opened directly and not from the map.
    ActivitySetting setting = start(ActivitySetting.class, null);
    IntentForResult next = click(setting, R.id.btnSearchSetting);
    assertEquals(101, next.requestCode);
    ActivitySearchShopSetting s = start(ActivitySearchShopSetting.class, next.intent);
    // These are the defaults before any edit: radius 5000 and cache time 4.0 hours.
    assertEquals("5000", text(s, R.id.etRadius));
    assertEquals("4.0", text(s, R.id.etCacheTime));

    // Both values are below range, so the save is refused with two messages and the radius field
    // is rewritten to the 1000 minimum.
    type(s, R.id.etRadius, "500");
    type(s, R.id.etCacheTime, "0.5");
    s.findViewById(R.id.btnSave).performClick();
    assertTrue(latestMessage().contains("搜索半径至少为1000米，至多为15000米"));
    assertTrue(latestMessage().contains("本地缓存时效至少为1.0小时"));
    assertEquals("1000", text(s, R.id.etRadius));
    // Both values are above range. The radius is clamped to 15000, the cache time gets a too-large
    // message, and the screen stays open because the save failed.
    type(s, R.id.etRadius, "20000");
    type(s, R.id.etCacheTime, "1000000");
    s.findViewById(R.id.btnSave).performClick();
    assertEquals("15000", text(s, R.id.etRadius));
    assertTrue(latestMessage().contains("本地缓存时效数值过大"));
    assertFalse(s.isFinishing());
    // An empty radius is treated like one that is too small and becomes 1000.
    type(s, R.id.etRadius, "");
    s.findViewById(R.id.btnSave).performClick();
    assertEquals("1000", text(s, R.id.etRadius));
    // A value too large for an int still ends as 15000.
    type(s, R.id.etRadius, "99999999999");
    s.findViewById(R.id.btnSave).performClick();
    assertEquals("15000", text(s, R.id.etRadius));

    // Valid input: 1.5 hours is stored as 1.5 × 3600 = 5400 seconds, and the screen returns 1010.
    type(s, R.id.etRadius, "3000");
    type(s, R.id.etCacheTime, "1.5");
    s.findViewById(R.id.btnSave).performClick();
    assertEquals(3000, LocationStore.getSquareRadius(s));
    assertEquals(5400, LocationStore.getCoverSquareAliveSec(s));
    assertEquals(1010, shadowOf(s).getResultCode());
    // Delivering the 1010 result to the settings screen is what sets the map's needReload flag.
    shadowOf(setting).receiveResult(next.intent, 1010, shadowOf(s).getResultIntent());
    assertTrue(ActivityMapSearchShop.needReload);
  }

  @Test
  public void settingScreenButtonsReachTheirScreensAndResultsSetReload() {
    // Each button's intent is checked by target class. Only shop creation is asserted to use a
    // request code, 100.
    ActivitySetting setting = settingFromMap();
    IntentForResult create = click(setting, R.id.btnCreateShop);
    assertEquals(ActivityShop.class.getName(), create.intent.getComponent().getClassName());
    assertEquals(100, create.requestCode);
    assertEquals(ActivityOfflineMapBd.class.getName(),
        click(setting, R.id.btnOfflineMap).intent.getComponent().getClassName());
    assertEquals(ActivityAdmin.class.getName(),
        click(setting, R.id.btnAdmin).intent.getComponent().getClassName());
    assertEquals(ActivityTest.class.getName(),
        click(setting, R.id.btnTest).intent.getComponent().getClassName());

    // A cancelled result leaves needReload false, while result 1000 from shop creation sets it.
    shadowOf(setting).receiveResult(create.intent, Activity.RESULT_CANCELED, null);
    assertFalse(ActivityMapSearchShop.needReload);
    shadowOf(setting).receiveResult(create.intent, 1000, new Intent());
    assertTrue(ActivityMapSearchShop.needReload);
    // The cancel button finishes the settings screen.
    setting.findViewById(R.id.btnCancel).performClick();
    assertTrue(setting.isFinishing());
  }

  @Test
  public void helpButtonShowsEachScreensHelpText() {
    // The shop list screen is given its center point through these two extras.
    Intent list = new Intent().putExtra("centerLat", 30.0).putExtra("centerLon", 110.0);
    Object[][] screens = {
        {startMap(), R.string.help_main_search},
        {start(ActivityShop.class, null), R.string.help_shop},
        {start(ActivityShopList.class, list), R.string.help_shop_list},
        {start(ActivityLocationBd.class, null), R.string.help_location},
        {start(ActivitySetting.class, null), R.string.help_main_setting},
        {start(ActivitySearchShopSetting.class, null), R.string.help_search_setting},
        {start(ActivityOfflineMapBd.class, null), R.string.help_offline_map_bd}};
    // Each screen's note button opens ActivityShowText, whose textView1 must hold that screen's
    // own help string.
    for (Object[] screen : screens) {
      Activity a = (Activity) screen[0];
      a.findViewById(R.id.btnNote).performClick();
      ActivityShowText help = startNext(a, ActivityShowText.class);
      assertEquals(string((Integer) screen[1]), text(help, R.id.textView1));
    }
  }

  @Test
  public void shareOpensChooserWithTheAppsShareText() {
    Intent send = chosen(settingFromMap(), R.id.btnShare);
    // The share text and subject both come from string resources.
    assertEquals(string(R.string.shareWeixinChatContent), send.getStringExtra(Intent.EXTRA_TEXT));
    assertEquals(string(R.string.shareWeixinChatTitle), send.getStringExtra(Intent.EXTRA_SUBJECT));
  }

  @Test
  public void feedbackOpensMailChooserWithTheFeedbackSubject() {
    Intent send = chosen(start(ActivitySetting.class, null), R.id.btnFeedback);
    assertEquals(string(R.string.feedbackEmailTitle), send.getStringExtra(Intent.EXTRA_SUBJECT));
    // The mail send intent carries exactly one recipient address.
    assertEquals(1, send.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
  }

  static int count(LocalDataAccess db, String table) {
    // Table names are concatenated into the SQL, so only the fixed names used in this class are
    // passed.
    return LocalDataAccess.getFirstInt(db.database.rawQuery("SELECT count(*) FROM " + table, null));
  }

  static List<ParseObject> serverSettings() throws Exception {
    // Returns every Setting row currently on the server, read synchronously.
    return new ParseQuery<ParseObject>("Setting").find();
  }

  @Test
  public void adminButtonsCreateAndDropTheLocalIndexes() {
    ActivityAdmin admin = start(ActivityAdmin.class, null);
    LocalDataAccess db = LocalDataAccess.getInstance(admin);
    String indexes = "SELECT count(*) FROM sqlite_master WHERE type='index' AND name IN"
        + " ('idxShopLocation', 'idxCoverRegionCenter')";
    // Each button is clicked twice. Creating indexes that already exist and dropping absent ones
    // must leave the count at 2 and 0 without an error.
    for (int twice = 0; twice < 2; twice++) {
      admin.findViewById(R.id.btnCreateIndex).performClick();
      assertEquals(2, LocalDataAccess.getFirstInt(db.database.rawQuery(indexes, null)));
    }
    for (int twice = 0; twice < 2; twice++) {
      admin.findViewById(R.id.btnDropIndex).performClick();
      assertEquals(0, LocalDataAccess.getFirstInt(db.database.rawQuery(indexes, null)));
    }
  }

  @Test
  public void adminButtonsClearLocalDataAndManageServerSettings() throws Exception {
    ActivityAdmin admin = start(ActivityAdmin.class, null);
    LocalDataAccess db = LocalDataAccess.getInstance(admin);
    double[] p = freshPoint();
    db.insertShop(serverShop("管理", p[0], p[1], "所有"));
    // An empty map still inserts one cover region row, so the clear below has something to remove.
    db.insertCoverRegion(new java.util.HashMap<String, Object>());
    db.insertUserHandledShop("new", "s1", new Date().getTime());

    // Clearing cover regions leaves shops alone. Clearing the local DB then empties both Shop and
    // UserHandledShop, since a sum of two counts is zero only if each count is.
    admin.findViewById(R.id.btnClearCoverRegion).performClick();
    assertEquals(0, count(db, "CoverRegion"));
    assertEquals(1, count(db, "Shop"));
    admin.findViewById(R.id.btnClearLocalDB).performClick();
    assertEquals(0, count(db, "Shop") + count(db, "UserHandledShop"));

    // The server calls are asynchronous, so the test idles the looper until the success toast
    // appears before querying the server.
    admin.findViewById(R.id.btnSetDefConfigToNet).performClick();
    idleUntil(() -> "setLocalDefaultSettingToNet success".equals(ShadowToast.getTextOfLatestToast()));
    // The pushed row carries the same default radius, 5000, that the search settings screen shows.
    assertEquals(5000, serverSettings().get(0).getInt("SquareRadius"));
    admin.findViewById(R.id.btnClearNetConfig).performClick();
    idleUntil(() -> "clearNetSetting success".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(serverSettings().isEmpty());

    // Clearing the local config resets InitTime to 0.
    admin.findViewById(R.id.btnClearLocalConfig).performClick();
    assertEquals(0, LocationStore.getInitTime(admin));
    // Data generation runs in a background task, and the test waits for its exit log line.
    admin.findViewById(R.id.btnMakeData).performClick();
    idleUntil(() -> ShadowLog.getLogsForTag(HuodongDataGenerator.TAG).stream()
        .anyMatch(l -> l.msg.equals("makeDataTop doInBackground exit")));
  }

  @Test
  public void serverSettingsLoadOnlyWhenTheIntervalHasPassed() throws Exception {
    Context c = RuntimeEnvironment.getApplication();
    // Waits until settings have been loaded once, so the radius read next is the loaded value.
    idleUntil(() -> LocationStore.getLastSettingLoadTime(c) > 0);
    int before = LocationStore.getSquareRadius(c);
    // Removes existing Setting rows so the row saved below is the only one a load can read. The
    // radius is before + 1000 so that a load is visible.
    for (ParseObject old : serverSettings()) {
      old.delete();
    }
    ParseObject server = new ParseObject("Setting");
    server.put("SquareRadius", before + 1000);
    server.put("ReuseTimeSpan", 7200);
    server.save();
    try {
      // A one-element array lets the anonymous callback set the flag.
      boolean[] done = {false};
      ResultTypes.AsyncCallback callback = new ResultTypes.AsyncCallback(null) {
        @Override
        public void onResult(Object data, Exception e) {
          done[0] = true;
        }
      };
      long now = new Date().getTime();
      int interval = LocationStore.getSettingLoadIntervalSec(c);
      // Here the last load is one minute short of the interval. The load is skipped, the callback
      // runs before loadSettingToLocal returns, and after 300 ms of idling the radius is
      // unchanged.
      LocationStore.setLastSettingLoadTime(c, now - interval * 1000L + 60000);
      SquareShopSearch.loadSettingToLocal(c, callback);
      assertTrue(done[0]);
      idleFor(300);
      assertEquals(before, LocationStore.getSquareRadius(c));

      done[0] = false;
      // Here the last load is one minute past the interval. The server row is loaded,
      // ReuseTimeSpan 7200 becomes the cover alive time, and the last load time moves to now or
      // later.
      LocationStore.setLastSettingLoadTime(c, now - interval * 1000L - 60000);
      SquareShopSearch.loadSettingToLocal(c, callback);
      idleUntil(() -> done[0]);
      assertEquals(before + 1000, LocationStore.getSquareRadius(c));
      assertEquals(7200, LocationStore.getCoverSquareAliveSec(c));
      assertTrue(LocationStore.getLastSettingLoadTime(c) >= now);
    } finally {
      // Deletes the test row even when an assertion failed.
      server.delete();
    }
  }

  /**
   * Counts only the AdView children of the advertise bar and ignores its other children.
   */
  static int ads(ActivityController<? extends Activity> screen) {
    LinearLayout bar = screen.get().findViewById(R.id.llAdvertise);
    int n = 0;
    for (int i = 0; i < bar.getChildCount(); i++) {
      n += bar.getChildAt(i) instanceof AdView ? 1 : 0;
    }
    return n;
  }

  @Test
  public void adBarGetsOnePlaceholderRemovedOnDestroyAndNoneOn360Channel() throws Exception {
    for (Class<? extends Activity> cls : List.of(ActivitySetting.class, ActivitySearchShopSetting.class,
        ActivityShowText.class, ActivityWebPage.class, ActivityOfflineMapBd.class)) {
      // setup runs create, start and resume. The extra pause and resume check that resuming does
      // not add a second ad.
      ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls).setup();
      screen.pause().resume();
      assertEquals(cls.getName(), 1, ads(screen));
      // Destroying the screen removes the ad from the bar.
      screen.pause().stop().destroy();
      assertEquals(0, ads(screen));
    }

    // Setting the UMENG_CHANNEL meta-data to 360 suppresses the ad on a newly built screen.
    Context c = RuntimeEnvironment.getApplication();
    shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName())
        .applicationInfo.metaData.putString("UMENG_CHANNEL", "360");
    assertEquals(0, ads(Robolectric.buildActivity(ActivitySetting.class).setup()));
    // With InitTime 11 days back (11 × 86,400,000 ms), the same channel shows the ad again.
    LocationStore.prefs(c).edit().putLong("InitTime", new Date().getTime() - 11 * 86400000L).commit();
    assertEquals(1, ads(Robolectric.buildActivity(ActivitySetting.class).setup()));
  }
}
