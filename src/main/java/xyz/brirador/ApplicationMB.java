/*
 * Runs at each process start to set up shared services before any screen opens: first-install
 * location data, the Baidu map SDK, the cloud backend, locally cached search settings, statistics,
 * sharing and push. The push installation is saved in the background, and push notifications open
 * the map search screen by default.
 */
package xyz.brirador;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.baidu.mapapi.SDKInitializer;

public class ApplicationMB extends Application  {
  static final String TAG = ApplicationMB.class.getSimpleName();

  @Override
  public void onCreate() {
    super.onCreate();
    Context context = this.getApplicationContext();
    long initTime = LocationStore.getInitTime(context);
    // A stored init time of 0 means LocationStore has never been initialized on this install.
    if (initTime==0) {
      // 只执行一次
      LocationStore.initialize(context);
    }
    // The Baidu map SDK needs this call with the application context before any map view is
    // created.
    SDKInitializer.initialize(context);
    Log.d(TAG, "BaiduMap SDKInitializer.initialize after");
    CloudBackend.initAll(context);
    SquareShopSearch.loadSettingToLocal(context, null);
    StatUtil.init();
    ShareUtil.init();
    AVInstallation.getCurrentInstallation().saveInBackground();
    PushService.setDefaultPushCallback(context, ActivityMapSearchShop.class);
  }


}
