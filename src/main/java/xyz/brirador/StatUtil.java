/*
 * Passes the app's page and event hooks straight to AVAnalytics, with small shaping:
 * onEventWithAttr wraps its pair in a one-entry attribute map, and onEventWithLocation uses the
 * shop's city as the label. onPause and onResume take the screen's context and belong in that
 * screen's matching lifecycle methods.
 */
package xyz.brirador;

import android.content.Context;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVObject;
import com.parse.ParseObject;

import java.util.HashMap;

/**
 * Usage statistics, handed to the AVOS analytics.
 */
public class StatUtil {

	/** Analytics need no set-up beyond the AVOS initialisation in CloudBackend. */
	public static void init() {
	}

	public static void onPause(Context context) {
		AVAnalytics.onPause(context);
	}

	public static void onResume(Context context) {
		AVAnalytics.onResume(context);
	}

	public static void onEvent(Context context, String eventId) {
		AVAnalytics.onEvent(context, eventId);
	}

	public static void onEventBegin(Context context, String eventId, String label) {
		AVAnalytics.onEventBegin(context, eventId);
	}

	public static void onEventEnd(Context context, String eventId, String label) {
		AVAnalytics.onEventEnd(context, eventId);
	}

	public static void onEventWithAttr(Context context, String eventId, String attr, String value) {
		HashMap<String, String> attrs = new HashMap<String, String>();
		attrs.put(attr, value);
		AVAnalytics.onEvent(context, eventId, attrs);
	}

	/** The event's label is the shop's city. */
	public static void onEventWithLocation(Context context, String eventId, Object shop) {
		// Any shop that is not an AVObject is read as a ParseObject. A missing city becomes the
		// empty label.
		String city = shop instanceof AVObject ? ((AVObject) shop).getString("city")
				: ((ParseObject) shop).getString("city");
		AVAnalytics.onEvent(context, eventId, city == null ? "" : city);
	}
}
