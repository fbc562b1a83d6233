package xyz.brirador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShopScreenTest extends AppTestBase {

  static void chooseType(ActivityShop shop, String name) {
    shop.findViewById(R.id.btnType).performClick();
    shadowOf((android.app.AlertDialog) latestAlert()).clickOnItem(ShopTypes.findNode(name).index);
  }

  /** Turns the wheels of the open time dialog to hour h and minute m (1-minute steps), then OK. */
  static void pickTime(View button, int h, int m) {
    button.performClick();
    ViewGroup wheels = (ViewGroup) ((WheelView) findWheel(latestAlert().getWindow().getDecorView())).getParent();
    ((WheelView) wheels.getChildAt(0)).setCurrentItem(h, true);
    ((WheelView) wheels.getChildAt(1)).setCurrentItem(m, true);
    clickOk();
  }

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
    shop.findViewById(R.id.btnModify).performClick();
    idleUntil(() -> shop.progressDialog == null && latestAlert() != null && latestAlert().isShowing());
  }

  /** Creates a shop through the shop screen and returns its Parse object. */
  static ParseObject createShop(String title) throws Exception {
    double[] p = freshPoint();
    ActivityShop shop = start(ActivityShop.class, null);
    deviceAddress(shop.geoCoder, "广东省", "广州市", "天河区");
    deviceFix(p[0], p[1]);
    idleUntil(() -> shop.location != null && shop.district != null);
    ((EditText) shop.findViewById(R.id.etTitle)).setText(title);
    chooseType(shop, "小吃");
    pickTime(shop.findViewById(R.id.btnOpenTimeStart), 8, 30);
    pickTime(shop.findViewById(R.id.btnOpenTimeEnd), 20, 0);
    save(shop);
    assertTrue(latestMessage(), latestMessage().startsWith(string(R.string.create_shop_succeed)));
    clickOk();
    assertEquals(1000, shadowOf(shop).getResultCode());
    assertTrue(shop.isFinishing());
    return new ParseQuery<ParseObject>("Shop").whereEqualTo("title", title).getFirst();
  }

  @Test
  public void createShopChecksInputThenSavesEverywhere() throws Exception {
    ActivityShop empty = start(ActivityShop.class, null);
    save(empty);
    assertTrue(latestMessage().contains("请设置店铺名称"));
    assertTrue(latestMessage().contains("请设置类型"));
    ShadowAlertDialog.reset();

    String title = "新店" + RANDOM.nextInt(1000000);
    ParseObject saved = createShop(title);

    assertEquals(830, saved.getInt("openTimeStart"));
    assertEquals(2000, saved.getInt("openTimeEnd"));
    assertEquals(3, saved.getList("types").size());
    idleUntil(() -> {
      try {
        return new AVQuery<AVObject>("Shop").whereEqualTo("objectIdcommon",
            saved.getString("objectIdcommon")).find().size() == 1;
      } catch (Exception e) {
        return false;
      }
    });
    LocalDataAccess db = LocalDataAccess.getInstance(RuntimeEnvironment.getApplication());
    assertEquals(1, db.countUserHandledShop("new", saved.getObjectId()));
    List<?> rows = LocalDataAccess.cursorToMaps(db.database.rawQuery(
        "SELECT * FROM Shop WHERE objectId=?", new String[] {saved.getObjectId()}), true);
    assertEquals(1, rows.size());
  }
}
