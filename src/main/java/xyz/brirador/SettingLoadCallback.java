/*
 * Forwards the result of an asynchronous settings load to the next callback. On success it first
 * stores the current time as the last settings load time; on error it logs the error and passes
 * only the error on.
 */
package xyz.brirador;

import android.content.Context;
import android.util.Log;

import java.util.Date;

class SettingLoadCallback extends ResultTypes.AsyncCallback {
	private final Context appContext;
	private final ResultTypes.AsyncCallback nextCallback;
	
	SettingLoadCallback(Object result,
			ResultTypes.AsyncCallback nextCallback,
			Context appContext) {
		super(result);
		this.nextCallback = nextCallback;
		this.appContext = appContext;
	}

	@Override
	public void onResult(Object result, Exception err) {
		if(err != null) {
			Log.d(SquareShopSearch.TAG, "loadSettingToLocal_bg return err:" + err.getMessage());
			if(nextCallback != null) {
				nextCallback.onResult(null, err);
			}
		}
		else {
			Log.d(SquareShopSearch.TAG, "loadSettingToLocal OK");
			// Failures are not timestamped, so loadSettingToLocal retries at its next call.
			LocationStore.setLastSettingLoadTime(
					appContext, (new Date()).getTime());
			if(nextCallback != null) {
				nextCallback.onResult(result, null);
			}
		}
	}

}
