/*
 * Boots the launcher screen under Robolectric with native graphics and waits for its start-up
 * work. It then prints a tree of the visible views that carry an app id or text, and writes the
 * drawn window to a PNG file.
 */
package xyz.brirador;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android does: Robolectric builds ApplicationMB from the manifest and
 * the launcher activity ActivityMapSearchShop, the main looper runs until the start-up tasks are
 * done, then the screen's views are printed and the window is saved as target/launch-screen.png.
 * Run with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

  @Test
  public void launch() throws Exception {
    ActivityMapSearchShop activity = Robolectric.buildActivity(ActivityMapSearchShop.class).setup().get();
    // Runs at least 40 rounds, about two seconds, and then stops once no search or progress dialog
    // is pending. It never runs past 600 rounds, about 30 seconds.
    for (int i = 0; i < 600 && (i < 40 || activity.isSearching || activity.progressDialog != null); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    View decor = activity.getWindow().getDecorView();
    System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
    print(decor, "  ");
    // The decor view must already be laid out with a non-zero size, because createBitmap rejects a
    // zero width or height.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    File png = new File("target/launch-screen.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Window picture: " + png.getAbsolutePath());
  }

  static void print(View view, String indent) {
    // A hidden view's whole subtree is skipped.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Only ids whose top byte is 0x7f, the app's own resource package, get an entry name; other
    // ids print none.
    String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
        ? view.getResources().getResourceEntryName(view.getId()) : "";
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    if (!id.isEmpty() || !text.isEmpty()) {
      System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }
}
