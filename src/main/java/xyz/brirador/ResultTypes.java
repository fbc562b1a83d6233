/*
 * Plain holders passed between backend calls, tasks and their callers. TaskResult bundles the
 * success flag, a message or string resource id, payload data and any exception, and AsyncCallback
 * carries a caller-chosen tag alongside its onResult.
 */
package xyz.brirador;

/**
 * The result of a backend or task call, and the callback that receives an asynchronous one.
 */
public class ResultTypes {

    public static class TaskResult {
        public boolean success;
        public String message;
        /** A string resource id shown when message is null; 0 means none. */
        public int code;
        public Object data;
        public Exception error;
    }

    public static abstract class AsyncCallback {
        /**
         * Set once at construction and readable by subclasses when onResult runs.
         */
        protected final Object tag;

        public AsyncCallback(Object tag) {
            this.tag = tag;
        }

        public abstract void onResult(Object data, Exception e);
    }
}
