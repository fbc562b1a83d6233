/*
 * Runs CloudBackend.clearNetSettingSync on an AsyncTask worker thread and reports back on the main
 * thread. runTask does the deletes and deliverResult passes on the outcome.
 */
package xyz.brirador;

import android.os.AsyncTask;

import xyz.brirador.ResultTypes.TaskResult;

class ClearNetSettingTask
        extends AsyncTask<Object, Object, TaskResult> {
    private final ResultTypes.AsyncCallback callback;
    ClearNetSettingTask(ResultTypes.AsyncCallback callback) {
        super();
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
        return CloudBackend.clearNetSettingSync();
    }
    protected void deliverResult(TaskResult result) {
        // Only the error is passed on, so a null error means the query and every Setting delete
        // succeeded.
        if (callback != null) {
            callback.onResult(null, result.error);
        }
    }
    /**
     * After cancellation onPostExecute does not run, so the callback is never called.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
