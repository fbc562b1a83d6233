/*
 * Clears the search activity's isSearching flag whenever a search reports back, ignoring the data
 * and the exception. The write is made under searchLock, so it is ordered with any other code that
 * takes that lock.
 */
package xyz.brirador;

class SearchCallbackAdapter extends ResultTypes.AsyncCallback {
    final ActivityMapSearchShop activity;

    SearchCallbackAdapter(ActivityMapSearchShop activity, Object obj) {
        super(obj);
        this.activity = activity;
    }

    @Override
    public void onResult(Object data, Exception exception) {
        synchronized (activity.searchLock) {
            activity.isSearching = false;
        }
    }
}
