/*
 * Callback for pushing local default settings to the server: on success it shows a short toast,
 * and when it receives an exception it does nothing.
 */
package xyz.brirador;

import android.content.Context;
import android.widget.Toast;

class SetDefaultSettingCallback extends ResultTypes.AsyncCallback {
  private final Context context;
  final ActivityAdmin admin;

  SetDefaultSettingCallback(ActivityAdmin _admin, Object _tag, Context _context) {
    super(_tag);
    admin = _admin;
    context = _context;
  }

  @Override
  public void onResult(Object object, Exception e) {
    if (e==null) {
      Toast.makeText(context, "setLocalDefaultSettingToNet success", Toast.LENGTH_SHORT).show();
    }
  }
}
