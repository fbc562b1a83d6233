/*
 * Adapts a Parse background find to ResultTypes.AsyncCallback. When the query finishes, done logs
 * any failure with the queried class, field and value, then forwards the object list and exception
 * unchanged. CloudBackend.queryObjectsByFieldInBackground creates one of these for each Parse
 * query.
 */
package xyz.brirador;

import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class ParseFindCallback implements FindCallback<ParseObject> {
    /**
     * Class, field and value are kept only for the failure log line.
     */
    private final String className;
    private final String fieldName;
    private final Object fieldValue;
    private final ResultTypes.AsyncCallback callback;

    ParseFindCallback(String className, String fieldName, Object fieldValue, ResultTypes.AsyncCallback callback) {
        super();
        this.className = className;
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
        this.callback = callback;
    }

    @Override
    public void done(List<ParseObject> objects, ParseException exception) {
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
