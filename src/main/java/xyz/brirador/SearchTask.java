/*
 * Runs a shop search around a center point as an AsyncTask. Views are disabled and a progress
 * dialog is shown, owner.searchShopData builds a result map in the background, and on the UI
 * thread dealSearchResult applies it. After that, the task records the first run if the owner
 * flagged a network fetch, may tell the user the local cache is still fresh, and restores the
 * views. The callback is invoked from a finally block on both the finished and the cancelled path.
 */
package xyz.brirador;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;

class SearchTask extends AsyncTask {
    final ActivityMapSearchShop owner;
    private final double centerLat;
    private final double centerLng;
    private final boolean forceRefresh;
    private final boolean onlySearchLocal;
    private final Activity activity;
    private final ResultTypes.AsyncCallback callback;

    SearchTask(ActivityMapSearchShop owner, double centerLat, double centerLng, boolean forceRefresh, boolean onlySearchLocal, Activity activity, ResultTypes.AsyncCallback callback) {
        this.owner = owner;
        this.centerLat = centerLat;
        this.centerLng = centerLng;
        this.forceRefresh = forceRefresh;
        this.onlySearchLocal = onlySearchLocal;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        owner.setViewsEnabled(false);
        owner.showProgressDialog();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return searchInBackground(params);
    }

    @Override
    protected void onPostExecute(final Object ret) {
        onSearchResult((HashMap<String, Object>) ret);
    }

    protected HashMap<String, Object> searchInBackground(Object[] params) {
        Log.d(ActivityMapSearchShop.TAG,  "doSearch3_backend doInBackground before doSearch3_timeConsume_backend, centerLatLon=("+centerLat+","+centerLng+"), forceRefresh="+forceRefresh+", onlySearchLocal"+onlySearchLocal);
        // The center and both flags are fixed at construction, and the params passed to execute
        // are ignored.
        return owner.searchShopData(centerLat, centerLng, forceRefresh, onlySearchLocal);
    }

    protected void onSearchResult(HashMap<String, Object> ret) {
        Log.d(ActivityMapSearchShop.TAG,  "doSearch3_backend onPostExecute before dealSearchResult_InUIThread, centerLatLon=("+centerLat+","+centerLng+"), forceRefresh="+forceRefresh+", onlySearchLocal"+onlySearchLocal);
        owner.dealSearchResult(centerLat, centerLng, ret);
        boolean firstRun=false;
        // netFetched is a one-shot flag on the owner, cleared here so this first-run check runs at
        // most once per fetch.
        if(owner.netFetched) {
            owner.netFetched = false;
            // 若是第一次运行
            long firstRunTime = LocationStore.getFirstRunTime(activity);
            // Zero from LocationStore means no first run has been stored yet. The current time in
            // milliseconds is saved, so later searches skip this branch.
            if (firstRunTime == 0) {
                //记录第一次运行时间
                long now = new Date().getTime();
                LocationStore.setFirstRunTime(activity, now);
                firstRun=true;

                SquareShopSearch.getLastLatLng(activity);
            }
        }
        // 未从网络获取数据且非首次运行时，提示本地数据仍在缓存时效内
        if (ret!=null&&ret.containsKey("CoverRegion") && !onlySearchLocal &&(ret.containsKey("gotDataFromNet")?!((boolean)ret.get("gotDataFromNet")):true) && !firstRun) {
            // Shown only when ret has a CoverRegion key, the search was not local-only,
            // gotDataFromNet is missing or false, and this was not the first run. For example, a
            // later launch whose result has CoverRegion and gotDataFromNet false gets the message.
            DialogHelper.showMessage(activity, "这个区域的本地数据还在缓存时效内，足够新了，不必从网络上获取了。");
        }
        // The callback still fires if closing the dialog or enabling the views throws. When the
        // callback is a SearchCallbackAdapter, this is what clears isSearching.
        try {
            owner.closeProgressDialog();
            owner.setViewsEnabled(true);
        } finally { // 放在finally里才能保证这个不被error和runtimeException等影响
            if (callback != null)
                callback.onResult(null, null);
        }

    }

    @Override
    protected void onCancelled() {
        // A cancelled task skips onSearchResult, so the cleanup and the callback are repeated here
        // and no result is applied.
        super.onCancelled();
        try {
            owner.closeProgressDialog();
            owner.setViewsEnabled(true);
        } finally { // 放在finally里才能保证这个不被error和runtimeException等影响
            if (callback != null)
                callback.onResult(null, null);
        }
    }
}
