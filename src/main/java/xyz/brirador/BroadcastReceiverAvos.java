/*
 * Receives push broadcasts and only logs them: the action, the channel extra, and every key and
 * value of the JSON payload in the Data extra. A payload that is not valid JSON is logged as a
 * JSONException and otherwise ignored; the message is not acted on.
 */
package xyz.brirador;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastReceiverAvos extends BroadcastReceiver {
  static final String TAG = BroadcastReceiverAvos.class.getSimpleName();

  @Override
  public void onReceive(Context context, Intent i) {
    Log.d(TAG, "BroadcastReceiverAvos.onReceive");
    try {
      String action = i.getAction();
      String channel = i.getExtras().getString("com.avos.avoscloud.Channel");
      JSONObject json = new JSONObject(i.getExtras().getString("com.avos.avoscloud.Data"));
      Log.d(TAG, "got action " + action + " on channel " + channel + " with:");
      Iterator itr = json.keys();
      while (itr.hasNext()) {
        String key = (String) itr.next();
        Log.d(TAG, "..." + key + " => " + json.getString(key));
      }
    } catch (JSONException e) {
      Log.d(TAG, "JSONException: " + e.getMessage());
    }
  }
}
