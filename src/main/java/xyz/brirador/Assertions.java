/*
 * Small shared helpers: a condition check that logs and, in debug builds, throws; thin string
 * wrappers over commons-lang; copying a map into ContentValues by runtime type; resource, date and
 * SDK lookups; a per-install device id kept in its own preferences file; and hiding the soft
 * keyboard. The methods are static and mostly independent; getDeviceId relies on isEmpty and
 * checkContext relies on check.
 */
package xyz.brirador;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * Checks and small helpers shared by the app.
 */
public class Assertions {
	static final String TAG = Assertions.class.getSimpleName();

	/** Logs a failed condition; throws only in debug builds. */
	public static void check(boolean condition, String message) {
		if (!condition) {
			Log.e(TAG, "check failed: " + message);
			// In release builds execution continues after the log, so code after a check must
			// still cope with the condition being false.
			if (AppFlags.DEBUG) {
				throw new IllegalStateException(message);
			}
		}
	}

	public static void checkContext(Context context) {
		check(context != null, "need context != null");
	}

	public static boolean isBlank(String s) {
		// True for null, "" and whitespace-only text such as "  "; isEmpty below is true only for
		// null and "".
		return StringUtils.isBlank(s);
	}

	public static boolean isEmpty(String s) {
		return StringUtils.isEmpty(s);
	}

	public static String join(List<?> list, String separator) {
		// Each element is turned into text with toString, and null elements become empty text; a
		// null list gives null.
		return StringUtils.join(list, separator);
	}

	public static String[] toStringArray(List<String> list) {
		// Sizing the array to list.size() lets toArray fill and return that array instead of
		// allocating another.
		return list.toArray(new String[list.size()]);
	}

	/** Puts each entry of map into values by its type, except the keys left out. */
	public static void copyToValues(HashMap<String, Object> map, ContentValues values, String... leftOut) {
		List<String> skipped = Arrays.asList(leftOut);
		for (String key : map.keySet()) {
			// A key named in leftOut is skipped even when its value is null, so no putNull is
			// written for it.
			if (skipped.contains(key)) {
				continue;
			}
			Object v = map.get(key);
			if (v == null) {
				values.putNull(key);
			} else if (v instanceof Integer) {
				values.put(key, (Integer) v);
			} else if (v instanceof Long) {
				values.put(key, (Long) v);
			} else if (v instanceof Double) {
				values.put(key, (Double) v);
			} else {
				// Any other type, such as a Boolean or Float, is stored as its toString text; for
				// example, true becomes "true".
				values.put(key, v.toString());
			}
		}
	}

	public static String formatString(Context context, int res, Object... args) {
		return context.getResources().getString(res, args);
	}

	public static String formatDate(Date date) {
		// A new formatter is made on each call because SimpleDateFormat keeps mutable state; it
		// uses the default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static Date addToDate(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.add carries over month and year boundaries, and a negative days value moves the
		// date back.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** The application meta-data value of the manifest, or null. */
	public static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getString gives null when the entry is missing or holds a non-String value,
			// such as meta-data declared as a number.
			return info.metaData == null ? null : info.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** No ad network is switched off in this build. */
	public static boolean isAdDisabled(String name) {
		return false;
	}

	/**
	 * The id this device creates shops under: the Android id, or a random one where the device has
	 * none, kept so that it stays the same.
	 */
	public static String getDeviceId(Context context) {
		SharedPreferences p = context.getSharedPreferences("Device", Context.MODE_PRIVATE);
		String id = p.getString("deviceId", null);
		// Only the first call reads ANDROID_ID; the stored id wins on every later call, so the
		// result stays fixed even if the system id changes.
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (isEmpty(id)) {
				id = UUID.randomUUID().toString();
			}
			// commit writes synchronously, so the id is on disk before it is returned.
			p.edit().putString("deviceId", id).commit();
		}
		return id;
	}

	/** Hides the soft keyboard before a button acts. */
	public static void beforeButtonClick(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With nothing focused there is no window token to hide against, and the call does
		// nothing.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
