/*
 * Runs the owner's app initialization in an AsyncTask. On the UI thread the views are locked and a
 * progress dialog is shown; doInitForApp then runs on a worker thread. Afterwards the UI is
 * unlocked, and the ad and the first locate-and-search are started. Cancellation takes a shorter
 * path that only unlocks the UI.
 */
package xyz.brirador;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Runs app initialization off the UI thread, then shows the ad and starts locating and searching.
 */
class LoadInitDataTask extends AsyncTask {
    final ActivityMapSearchShop owner;
    private final Activity activity;

    LoadInitDataTask(ActivityMapSearchShop owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        owner.setViewsEnabled(false);
        owner.showProgressDialog();
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Runs on a worker thread, so doInitForApp must not touch views.
        return loadInitDataInBackground(params);
    }

    @Override
    protected void onPostExecute(Object ret) {
        // Back on the UI thread; the result is cast to the type doInitForApp returns.
        onLoadInitDataResult((ResultTypes.TaskResult) ret);
    }

    protected ResultTypes.TaskResult loadInitDataInBackground(Object[] params)  {
        // The TaskResult is never inspected, so location and search start whether initialization
        // succeeded or not.
        return owner.doInitForApp();
    }

    protected void onLoadInitDataResult(ResultTypes.TaskResult ret) {
        // Views are re-enabled and the dialog closed before the ad and the search start.
        owner.setViewsEnabled(true);
        owner.closeProgressDialog();
        // 首界面显示广告
        AdUtil.showAdvertise(activity);


        // 定位并搜索
        owner.locateAndSearch(false, false, true);

    }

    @Override
    protected void onCancelled() {
        // A cancelled load restores the UI but shows no ad and starts no search.
        owner.setViewsEnabled(true);
        owner.closeProgressDialog();
        super.onCancelled();
    }
}
