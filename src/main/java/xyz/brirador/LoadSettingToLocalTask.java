/*
 * Runs CloudBackend.loadSettingToLocalSync on an AsyncTask worker thread, then notifies the
 * callback on the main thread. runTask returns null and deliverResult ignores its argument, so the
 * callback always gets (null, null). It learns only that the load finished; a query failure shows
 * up only in the log.
 */
package xyz.brirador;

import android.content.Context;
import android.os.AsyncTask;

import xyz.brirador.ResultTypes.TaskResult;

class LoadSettingToLocalTask
        extends AsyncTask<Object, Object, TaskResult> {
    private final Context context;
    private final ResultTypes.AsyncCallback callback;
    LoadSettingToLocalTask(Context context, ResultTypes.AsyncCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected TaskResult doInBackground(Object... arguments) {
        return runTask(arguments);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        deliverResult(result);
    }
    protected TaskResult runTask(Object... arguments) {
        CloudBackend.loadSettingToLocalSync(context);
        return null;
    }
    protected void deliverResult(TaskResult result) {
        if (callback != null) {
            callback.onResult(null, null);
        }
    }
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
