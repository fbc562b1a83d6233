/*
 * Walks the offline-map screen, opened from the settings screen, through downloading, updating and
 * deleting single cities, whole provinces and everything at once. State is read back from each
 * row's text and from which of the Down, Update and Delete buttons are visible. SDK is one static
 * instance shared by every test, so the After hook removes every entry it still reports, and each
 * test starts with no downloads.
 */
package xyz.brirador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OfflineMapTest extends AppTestBase {
  static final MKOfflineMap SDK = new MKOfflineMap();

  /** The offline-map stand-in keeps its downloads for the whole process: forget this test's. */
  @After
  public void removeDownloads() {
    ArrayList<MKOLUpdateElement> all = SDK.getAllUpdateInfo();
    // getAllUpdateInfo gives null once nothing is left, so the loop guards for it.
    for (int i = 0; all != null && i < all.size(); i++) {
      SDK.remove(all.get(i).cityID);
    }
  }

  /** The list row (group or child) whose text starts with the city name, as laid out now. */
  static View row(ActivityOfflineMapBd a, String city) {
    shadowOf(Looper.getMainLooper()).idle();
    ExpandableListView list = a.listView;
    // ListView creates row views only during layout, so the list is measured and laid out 4000 px
    // tall, enough for every visible row to get a child.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 4000);
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      // Child rows are indented, hence the trim. Matching on the name plus a comma keeps one
      // city's name from matching a longer one.
      if (text(row).trim().startsWith(city + ",")) {
        return row;
      }
    }
    return null;
  }

  static String text(View row) {
    return ((TextView) row.findViewById(R.id.textView1)).getText().toString();
  }

  /** Which of Down, Update and Delete the row shows, e.g. "DU-". */
  static String buttons(View row) {
    return (row.findViewById(R.id.btnDown).getVisibility() == View.VISIBLE ? "D" : "-")
        + (row.findViewById(R.id.btnUpdate).getVisibility() == View.VISIBLE ? "U" : "-")
        + (row.findViewById(R.id.btnDelete).getVisibility() == View.VISIBLE ? "X" : "-");
  }

  static void click(ActivityOfflineMapBd a, String city, int id) {
    row(a, city).findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void offlineMapsListDownloadUpdateDeleteAndExpand() {
    ActivitySetting setting = start(ActivitySetting.class, null);
    setting.findViewById(R.id.btnOfflineMap).performClick();
    ActivityOfflineMapBd a = startNext(setting, ActivityOfflineMapBd.class);
    // The screen shows the import-failure toast when it opens.
    assertEquals(string(R.string.importOfflineMap_fail), ShadowToast.getTextOfLatestToast());
    assertEquals(4, a.listView.getExpandableListAdapter().getGroupCount());
    assertEquals("全国基础包, 896K", text(row(a, "全国基础包")));
    assertEquals("D-X", buttons(row(a, "广东省")));
    // Cities stay hidden until their province group is expanded by a click on its title.
    assertEquals(null, row(a, "广州市"));

    click(a, "广东省", R.id.textView1);
    assertEquals("    广州市, 30.0M", text(row(a, "广州市")));
    assertEquals("D--", buttons(row(a, "广州市")));
    click(a, "广州市", R.id.btnDown);
    assertEquals("    广州市, 30.0M, 100%", text(row(a, "广州市")));
    assertEquals("--X", buttons(row(a, "广州市")));

    MKOLUpdateElement e = SDK.getUpdateInfo(11);
    // Marking the stored entry as updatable at 40% must show all three buttons and the percentage.
    e.update = true;
    e.ratio = 40;
    a.adapter.notifyDataSetChanged();
    assertEquals("DUX", buttons(row(a, "广州市")));
    assertTrue(text(row(a, "广州市")).endsWith(", 40%"));
    click(a, "广州市", R.id.btnUpdate);
    assertEquals("--X", buttons(row(a, "广州市")));
    assertTrue(text(row(a, "广州市")).endsWith(", 100%"));
    click(a, "广州市", R.id.btnDelete);
    assertEquals("    广州市, 30.0M", text(row(a, "广州市")));
    assertEquals("D--", buttons(row(a, "广州市")));

    click(a, "深圳市", R.id.btnDown);
    // Delete-all also clears a city that was downloaded on its own.
    a.findViewById(R.id.btnAllDelete).performClick();
    assertEquals("D--", buttons(row(a, "深圳市")));

    click(a, "浙江省", R.id.textView1);
    // Download-all brings every group, and every city of the expanded provinces, to 100%.
    a.findViewById(R.id.btnAllDown).performClick();
    assertEquals("广东省, 64.0M, 100%", text(row(a, "广东省")));
    assertEquals("北京市, 33.0M, 100%", text(row(a, "北京市")));
    assertEquals("    深圳市, 26.0M, 100%", text(row(a, "深圳市")));
    assertEquals("    温州市, 10.0M, 100%", text(row(a, "温州市")));
    click(a, "广东省", R.id.btnDelete);
    assertEquals("D-X", buttons(row(a, "广东省")));
    // Deleting a province removes its cities' downloads but leaves the province row with Down and
    // Delete. Other provinces are untouched.
    assertEquals("D--", buttons(row(a, "珠海市")));
    assertEquals("--X", buttons(row(a, "温州市")));
    a.findViewById(R.id.btnAllDelete).performClick();
    assertEquals("D--", buttons(row(a, "温州市")));
    assertEquals("北京市, 33.0M", text(row(a, "北京市")));
    // After delete-all, the SDK reports null rather than an empty list.
    assertEquals(null, SDK.getAllUpdateInfo());

    click(a, "广东省", R.id.textView1);
    // A second click on the title collapses the group again.
    assertFalse(a.listView.isGroupExpanded(1));
  }

  @Test
  public void formatSizeShowsWholeKBelowOneMiBAndTenthsOfMAbove() {
    // Sizes below 1 MiB are whole KiB rounded down, so 1023 bytes is 0K. From 1048576 bytes on
    // they are MiB to one decimal, so 1572864 is 1.5M.
    assertEquals("0K", ActivityOfflineMapBd.formatSize(1023));
    assertEquals("1023K", ActivityOfflineMapBd.formatSize(1024 * 1024 - 1));
    assertEquals("1.0M", ActivityOfflineMapBd.formatSize(1024 * 1024));
    assertEquals("1.5M", ActivityOfflineMapBd.formatSize(1572864));
  }
}
