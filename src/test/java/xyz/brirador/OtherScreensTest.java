/*
 * Covers the smaller screens and receivers: the push receiver's log lines, the WeChat callback
 * screen, the test screen's date log and progress dialogs, and the dialog shown when too few shops
 * were found. Logs are read back through ShadowLog by tag. Broadcasts and clicks are followed by
 * an idle of the main looper, so their handlers run before the checks.
 */
package xyz.brirador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import xyz.brirador.wxapi.WXEntryActivity;

public class OtherScreensTest extends AppTestBase {

  static List<String> logs(String tag) {
    return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
  }

  static void push(String data) {
    // The channel and the JSON data travel in extras under the AVOS key names.
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent("xyz.brirador.action.PUSH")
        .putExtra("com.avos.avoscloud.Channel", "news").putExtra("com.avos.avoscloud.Data", data));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void pushMessageLogsActionChannelAndEachDataKey() {
    push("{\"alert\":\"新店开张\",\"count\":3}");
    List<String> lines = logs(BroadcastReceiverAvos.TAG);
    assertTrue(lines.contains("got action xyz.brirador.action.PUSH on channel news with:"));
    assertTrue(lines.contains("...alert => 新店开张"));
    assertTrue(lines.contains("...count => 3"));

    push("not json");
    lines = logs(BroadcastReceiverAvos.TAG);
    // Data that is not JSON must end the log with the exception's line.
    assertTrue(lines.get(lines.size() - 1).startsWith("JSONException: "));
  }

  @Test
  public void weChatCallbackScreenOpensAndCloses() {
    // The screen finishes itself during start-up, so it is already finishing when setup returns.
    assertTrue(start(WXEntryActivity.class, null).isFinishing());
  }

  @Test
  public void testScreenLogsNowAndNinetyDaysLater() {
    ActivityTest test = start(ActivityTest.class, null);
    test.findViewById(R.id.btnTest1).performClick();
    // The test screen logs with an empty tag.
    List<String> lines = logs("");
    Matcher m = Pattern.compile("dt.time=(\\d+), dt2.time=(\\d+), (.+) --> (.+)")
        .matcher(lines.get(lines.size() - 1));
    assertTrue(m.matches());
    Instant now = Instant.ofEpochMilli(Long.parseLong(m.group(1)));
    // Ninety days are added as calendar days in the default zone, so a daylight-saving change in
    // between shifts the millisecond gap by an hour.
    assertEquals(now.atZone(ZoneId.systemDefault()).plusDays(90).toInstant().toEpochMilli(),
        Long.parseLong(m.group(2)));
    assertEquals(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault())
        .format(now), m.group(3));
  }

  @Test
  public void testScreenProgressDialogsShowAndCloseWithBack() {
    ActivityTest test = start(ActivityTest.class, null);
    for (int id : new int[] {R.id.btnProgDlg1, R.id.btnProgDlg2}) {
      test.findViewById(id).performClick();
      ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
      assertTrue(dialog.isShowing());
      assertEquals(string(R.string.pleate_wait), shadowOf(dialog).getMessage().toString());
      // The first button's dialog spins with no known progress; the second's does not.
      assertEquals(id == R.id.btnProgDlg1, dialog.isIndeterminate());
      dialog.onBackPressed();
      shadowOf(Looper.getMainLooper()).idle();
      assertFalse(dialog.isShowing());
    }
  }

  @Test
  public void tooFewShopsDialogOkOpensNewShopCancelCloses() {
    ActivityMapSearchShop map = startMap();
    SquareShopSearch.showDataFewDialog(map);
    assertEquals(string(R.string.data_few_please_new_msg), latestMessage());
    clickOk();
    IntentForResult next = shadowOf(map).getNextStartedActivityForResult();
    assertEquals(ActivityShop.class.getName(), next.intent.getComponent().getClassName());
    // OK opens the new-shop screen for a result, with request code 100.
    assertEquals(100, next.requestCode);

    // Drains the plain start record that OK also left, so the null check after Cancel sees only
    // Cancel's effect.
    shadowOf(map).getNextStartedActivity();
    SquareShopSearch.showDataFewDialog(map);
    clickAlertButton(DialogInterface.BUTTON_NEGATIVE);
    assertNull(shadowOf(map).getNextStartedActivity());
    assertTrue(!latestAlert().isShowing());
  }
}
