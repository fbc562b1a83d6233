/*
 * Implements Baidu's AdViewListener by logging each banner and video callback at warning level
 * under AdUtil's tag. No callback changes any state, so the listener only traces the ad lifecycle.
 * AdUtil.showAdvertise attaches a new instance to each AdView it creates.
 */
package xyz.brirador;

import android.util.Log;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

// Baidu class
class AdViewLogListener implements AdViewListener {

	@Override
	public void onAdSwitch() {
		Log.w(AdUtil.TAG, "AdViewListener.onAdSwitch");
	}

	@Override
	public void onAdShow(JSONObject info) {
		Log.w(AdUtil.TAG, "AdViewListener.onAdShow info=" + info);

	}

	@Override
	public void onAdReady(AdView adView) {
		Log.w(AdUtil.TAG, "AdViewListener.onAdReady " + adView);

	}

	/**
	 * The failure reason is only logged. Nothing retries, and the view stays in its container.
	 */
	@Override
	public void onAdFailed(String reason) {
		Log.w(AdUtil.TAG, "AdViewListener.onAdFailed reason=" + reason);

	}

	@Override
	public void onAdClick(JSONObject info) {
        Log.w(AdUtil.TAG, "AdViewListener.onAdClick info="+info);

	}

	@Override
	public void onVideoStart() {
		Log.w(AdUtil.TAG, "AdViewListener.onVideoStart");

	}

	@Override
	public void onVideoFinish() {
		Log.w(AdUtil.TAG, "AdViewListener.onVideoFinish");

	}

	@Override
	public void onVideoClickAd() {
		Log.w(AdUtil.TAG, "AdViewListener.onVideoClickAd");

	}

	@Override
	public void onVideoClickClose() {
		Log.w(AdUtil.TAG, "AdViewListener.onVideoClickClose");

	}

	@Override
	public void onVideoClickReplay() {
		Log.w(AdUtil.TAG, "AdViewListener.onVideoClickReplay");

	}

	@Override
	public void onVideoError() {
		Log.w(AdUtil.TAG, "AdViewListener.onVideoError");

	}

}
