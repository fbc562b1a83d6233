/*
 * Async callback that shows a short "clearNetSetting success" toast when the operation reports no
 * exception.
 */
package xyz.brirador;

import android.content.Context;
import android.widget.Toast;

class ClearNetSettingCallback extends ResultTypes.AsyncCallback {
    final ActivityAdmin admin;
    private final Context context;

    ClearNetSettingCallback(ActivityAdmin admin, Object taskExtra, Context context) {
        super(taskExtra);
        this.admin = admin;
        this.context = context;
    }

    @Override
    public void onResult(Object data, Exception e) {
        // A non-null exception produces no message at all.
        if(e == null) {
            Toast.makeText(context, "clearNetSetting success", Toast.LENGTH_SHORT).show();
        }
    }
}
