// Stand-in for the AVOS Cloud SDK's AVObject and its cloud: objects are saved into, fetched from and
// deleted from a store kept by this process (static, shared by all threads). A save copies the
// object's values into the store, giving it an objectId and createdAt the first time and updatedAt
// every time; queries (AVQuery) hand out fresh copies of the stored objects.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AVObject {
    /** className -> objectId -> stored copy. Guarded by itself. */
    private static final Map<String, Map<String, AVObject>> STORE = new HashMap<String, Map<String, AVObject>>();

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "avoscloud-background");
            t.setDaemon(true);
            return t;
        }
    });

    private final String className;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();
    private String objectId;
    private Date createdAt;
    private Date updatedAt;

    public AVObject(String className) {
        this.className = className;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public Set<String> keySet() {
        return new LinkedHashSet<String>(values.keySet());
    }

    public String getString(String key) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : null;
    }

    public int getInt(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public long getLong(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    public double getDouble(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 0d;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key) {
        Object v = values.get(key);
        return v instanceof List ? (List<T>) v : null;
    }

    public AVGeoPoint getAVGeoPoint(String key) {
        Object v = values.get(key);
        return v instanceof AVGeoPoint ? (AVGeoPoint) v : null;
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * The whole value map replaces the stored copy, so when two copies of one object are saved in
     * turn, the second one's fields win outright; the SDK sends only the changed keys, which would
     * merge them.
     */
    public void save() throws AVException {
        synchronized (STORE) {
            Map<String, AVObject> table = STORE.get(className);
            if (table == null) {
                table = new LinkedHashMap<String, AVObject>();
                STORE.put(className, table);
            }
            Date now = new Date();
            if (objectId == null) {
                String id;
                do {
                    id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
                } while (table.containsKey(id));
                objectId = id;
                createdAt = now;
            } else if (!table.containsKey(objectId)) {
                throw new AVException(AVException.OBJECT_NOT_FOUND, "Could not find object " + className + "/" + objectId);
            }
            updatedAt = now;
            table.put(objectId, copy(this));
        }
    }

    public void saveInBackground(final SaveCallback callback) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                AVException error = null;
                try {
                    save();
                } catch (AVException e) {
                    error = e;
                }
                if (callback != null) {
                    final AVException result = error;
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(result);
                        }
                    });
                }
            }
        });
    }

    public void delete() throws AVException {
        synchronized (STORE) {
            Map<String, AVObject> table = STORE.get(className);
            if (objectId == null || table == null || table.remove(objectId) == null)
                throw new AVException(AVException.OBJECT_NOT_FOUND, "Could not find object " + className + "/" + objectId);
        }
    }

    /** A fresh copy of the stored object, or null when the store holds none with that id. */
    static AVObject fetchStored(String className, String objectId) {
        synchronized (STORE) {
            Map<String, AVObject> table = STORE.get(className);
            AVObject stored = table == null ? null : table.get(objectId);
            return stored == null ? null : copy(stored);
        }
    }

    /** Fresh copies of the stored objects of className whose fields match every condition. */
    static List<AVObject> findStored(String className, Map<String, Object> conditions) {
        List<AVObject> found = new ArrayList<AVObject>();
        synchronized (STORE) {
            Map<String, AVObject> table = STORE.get(className);
            if (table == null)
                return found;
            for (AVObject stored : table.values()) {
                boolean all = true;
                for (Map.Entry<String, Object> c : conditions.entrySet()) {
                    if (!stored.matches(c.getKey(), c.getValue())) {
                        all = false;
                        break;
                    }
                }
                if (all)
                    found.add(copy(stored));
            }
        }
        return found;
    }

    /** Equality of the field with value; a list field matches when it holds the value. */
    private boolean matches(String key, Object value) {
        if (!values.containsKey(key))
            return false;
        Object v = values.get(key);
        if (v instanceof List && !(value instanceof List)) {
            for (Object item : (List<?>) v) {
                if (sameValue(item, value))
                    return true;
            }
            return false;
        }
        return sameValue(v, value);
    }

    /** Numbers compare by value whatever their Java type, as they would in the cloud. */
    private static boolean sameValue(Object a, Object b) {
        if (a == null || b == null)
            return a == b;
        if (a instanceof Number && b instanceof Number)
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return a.equals(b);
    }

    private static AVObject copy(AVObject src) {
        AVObject dest = new AVObject(src.className);
        for (Map.Entry<String, Object> e : src.values.entrySet()) {
            Object v = e.getValue();
            dest.values.put(e.getKey(), v instanceof List ? new ArrayList<Object>((List<?>) v) : v);
        }
        dest.objectId = src.objectId;
        dest.createdAt = src.createdAt;
        dest.updatedAt = src.updatedAt;
        return dest;
    }

    static void runInBackground(Runnable work) {
        BACKGROUND.execute(work);
    }

    static void postToMain(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
