/*
 * Bridges a Parse background save to ResultTypes.AsyncCallback: a failure is logged, then the
 * callback gets null data and the exception, which is null when the save worked.
 */
package xyz.brirador;

import android.util.Log;

import com.parse.ParseException;
import com.parse.SaveCallback;

class ParseSaveCallback implements SaveCallback {
    private final ResultTypes.AsyncCallback callback;

    ParseSaveCallback(ResultTypes.AsyncCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void done(ParseException exception) {
        if (exception != null) {
            Log.d(CloudBackend.TAG, "saveBackendObject avpObj.saveInBackground err:" + exception.getMessage());
        }

        if (callback != null) {
            callback.onResult(null, exception);
        }
    }
}
