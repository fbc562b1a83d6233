/*
 * Bridges an AVOS cloud background save to ResultTypes.AsyncCallback: a failure is logged, then
 * the callback gets null data and the exception, which is null when the save worked.
 */
package xyz.brirador;

import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;

class AvSaveCallback extends SaveCallback {
    private final ResultTypes.AsyncCallback callback;

    AvSaveCallback(ResultTypes.AsyncCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void done(AVException exception) {
        if (exception != null) {
            Log.d(CloudBackend.TAG, "saveBackendObject avpObj.saveInBackground err:" + exception.getMessage());
        }
        if (callback != null) {
            callback.onResult(null, exception);
        }
    }
}
