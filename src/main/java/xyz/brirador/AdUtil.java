/*
 * Decides whether a Baidu banner may appear, then attaches it to or removes it from the activity's
 * llAdvertise container. Every public method goes through canShowAd, which reads the UMENG_CHANNEL
 * manifest metadata and holds back ads only on the "360" channel until a time saved by
 * LocationStore is at least 8.64E08 ms in the past. showAdvertise adds one AdView to the
 * container, or re-shows the child already there. removeAdvertise destroys the first WebView
 * nested under the container before clearing it.
 */
package xyz.brirador;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.BaiduManager;

import java.util.Date;

public class AdUtil {
    static final String TAG = AdUtil.class.getSimpleName();

    public static void initBaidu(Activity activity) {
        if(canShowAd(activity) && "baidu".equals("baidu")) {
            BaiduManager.init(activity);
            Log.d(TAG, "in UtilAd.initInMainActivity_onCreate, after BaiduManager.init");
        }
    }
    /**
     * No channel metadata, or any channel other than "360", allows ads. 8.64E08 ms is 864,000,000
     * ms, which is 10 × 86,400,000 ms.
     */
    public static boolean canShowAd(Activity activity) {
        boolean ret;

        {
            boolean canShow;
            String umeng_channel = Assertions.getMetaData(activity, "UMENG_CHANNEL");
            if(umeng_channel==null)
                canShow = true;
            else if(umeng_channel.equals("360")) {
                // on the 360 channel, no ads within 10 days of the stored time
                long t = LocationStore.getSavedTime(activity);
                // If the saved time is 5 days old, the difference is 432,000,000, which is less
                // than 864,000,000, so the result is false.
                canShow = (new Date()).getTime() - t >= 8.64E08;
            }
            else
                canShow = true;
            ret = canShow;
        }
        Log.d(TAG, "UtilAd.checkIfCanShowAd_specialReason canShow=" + ret);
        return ret;
    }
    public static AdView showAdvertise(Activity activity) {
        final LinearLayout llAdvertise = (LinearLayout) activity.findViewById(R.id.llAdvertise);
        AdView adBaidu = null;
        // If Baidu ads are disabled, the container is hidden. If canShowAd refuses, the container
        // is left as it is. Both cases return null.
        if(Assertions.isAdDisabled("baidu")) {
            llAdvertise.setVisibility(View.GONE);
            return adBaidu;
        }
        else if(!canShowAd(activity)) {
            return adBaidu;

        }
        else {
            // A child means an AdView was added by an earlier call. It is made visible again, so
            // repeated calls never stack banners. In this case null is returned, not the existing
            // view.
            if (llAdvertise.getChildCount() > 0) {
            Log.d(TAG, "showHideAdvertise llAdvertise.getChildCount() > 0");
                llAdvertise.getChildAt(0).setVisibility(View.VISIBLE);
                return adBaidu;
            }
            if("baidu".equals("baidu")) {
                // The keywords are set on AdSettings before the AdView is constructed, so the new
                // view is created with them already in place.
                AdSettings.setKey(new String[]{"baidu", "中 国 "});
                AdSettings.setHob(new String[]{"便宜", "小店", "店铺", "摊铺", "淘宝店", "加班",});
                adBaidu = new AdView(activity);
                adBaidu.setListener(new AdViewLogListener());
                llAdvertise.addView(adBaidu);
                Log.d(TAG, "in UtilAd.showHideAdvertise, ret AdView(Baidu)");
                return adBaidu;
            }
        }
        return adBaidu;
    }

    public static void removeAdvertise(Activity activity) {
        if(canShowAd(activity) && "baidu".equals("baidu")) {
            final LinearLayout llAdvertise = (LinearLayout) activity.findViewById(R.id.llAdvertise);
            if (llAdvertise != null) {
                // The ad's WebView is destroyed explicitly before removeAllViews, rather than only
                // being detached from the layout.
                WebView findWebView = findWebView(llAdvertise);
                if (findWebView != null) {
                    findWebView.destroy();
                    Log.d(TAG, "removeAdvertiseFromParentView find WebView and destroy it");
                }
                llAdvertise.removeAllViews();
            }
        }
    }

    /**
     * Searches depth-first in child order and returns the first WebView found. Returns null for a
     * null group or when no WebView is found.
     */
    static WebView findWebView(ViewGroup viewGroup) {
        if(viewGroup == null)
            return null;
        final int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof WebView)
                return (WebView) child;
            else if(child instanceof ViewGroup) {
                WebView findWebView = findWebView((ViewGroup)child);
                if(findWebView != null)
                    return findWebView;
            }
        }
        return null;
    }
}
