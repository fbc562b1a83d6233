/*
 * Adapts an AVOS cloud background find to the app's ResultTypes.AsyncCallback. When the query
 * finishes, done logs any failure with the class, field and value that were queried, then forwards
 * the object list and exception unchanged. CloudBackend.queryObjectsByFieldInBackground creates
 * one of these for each AVQuery.
 */
package xyz.brirador;

import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;

import java.util.List;

class AvFindCallback extends FindCallback<AVObject> {
    /**
     * Class, field and value are kept only for the failure log line and never change what is
     * forwarded.
     */
    private final String className;
    private final String fieldName;
    private final Object fieldValue;
    private final ResultTypes.AsyncCallback callback;

    AvFindCallback(String className, String fieldName, Object fieldValue, ResultTypes.AsyncCallback callback) {
        super();
        this.className = className;
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
        this.callback = callback;
    }

    @Override
    public void done(List<AVObject> objects, AVException exception) {
        if (exception != null) {
            Log.d(CloudBackend.TAG, "in getObjects_bg(" + this.className + "," + this.fieldName + "," + this.fieldValue +
                    "), query.findInBackground err=" + exception.getMessage());
        }
        // A null callback is allowed; the outcome is then only logged.
        if (callback != null) {
            callback.onResult(objects, exception);
        }
    }

}
