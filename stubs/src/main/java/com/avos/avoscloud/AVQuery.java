// Stand-in for the AVOS Cloud SDK's AVQuery: finds objects by field equality, or one by its id, in the
// in-process store that AVObject keeps.
package com.avos.avoscloud;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final Map<String, Object> conditions = new LinkedHashMap<String, Object>();

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.put(key, value);
        return this;
    }

    /**
     * Every match comes back, in order of first save, with no cap; the SDK's query returns at most
     * 100 unless a limit is set.
     */
    @SuppressWarnings("unchecked")
    public List<T> find() throws AVException {
        return (List<T>) (List<?>) AVObject.findStored(className, conditions);
    }

    @SuppressWarnings("unchecked")
    public T get(String objectId) throws AVException {
        AVObject found = AVObject.fetchStored(className, objectId);
        if (found == null)
            throw new AVException(AVException.OBJECT_NOT_FOUND, "Could not find object " + className + "/" + objectId);
        return (T) found;
    }

    public void findInBackground(final FindCallback<T> callback) {
        AVObject.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<T> found = null;
                AVException error = null;
                try {
                    found = find();
                } catch (AVException e) {
                    error = e;
                }
                final List<T> objects = found;
                final AVException exception = error;
                AVObject.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.done(objects, exception);
                    }
                });
            }
        });
    }
}
