/*
 * Wraps another AsyncCallback and reduces a list result to its first element. An error passes
 * through as (null, error), an empty or null list gives (null, null), and otherwise the callback
 * gets (first, null).
 */
package xyz.brirador;

import java.util.List;

class FirstResultCallback extends ResultTypes.AsyncCallback {
    private final ResultTypes.AsyncCallback callback;

    FirstResultCallback(Object o, ResultTypes.AsyncCallback callback) {
        super(o);
        this.callback = callback;
    }

    @Override
    public void onResult(Object result, Exception error) {
        if (error != null) {
            if (callback != null) {
                callback.onResult(null, error);
            }
            return;
        }

        List list = (List) result;
        Object data = null;
        if ((list != null) && (list.size() > 0)) {
            data = list.get(0);
        }

        if (callback != null) {
            callback.onResult(data, null);
        }
    }
}
