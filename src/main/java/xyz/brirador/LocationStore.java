/*
 * Keeps the app's settings and records in one private SharedPreferences file, with typed defaults
 * in a static map. Reads go through get, which picks the Integer or String getter from the
 * default's type and falls back to that default while nothing is stored. Writes go through setInt
 * or putAll, and each commits synchronously. initialize stores all defaults and the init time, and
 * named getters and setters wrap single keys. The last location and address are stored field by
 * field and come back as records, or as null when none was saved.
 */
package xyz.brirador;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.Date;
import java.util.HashMap;

/**
 * The app's local settings and records, kept in SharedPreferences: the init and first-run times,
 * the settings loaded from the server (defaults as CloudBackend.setDefaultSettingToNetSync writes
 * them), the search settings, and the last location fix and reverse-geocoded address.
 */
public class LocationStore {
	/**
	 * Every key, including the location and address records and InitTime, shares this one file, so
	 * clearing it removes all of them together.
	 */
	static final String PREFS_NAME = "LocalConfig";

	/**
	 * A fix as saved by saveLastLocation; time is whatever the caller passed to toLocationRecord.
	 */
	public static class LocationRecord {
		public double latitude;
		public double longitude;
		public long time;
	}

	/**
	 * A reverse-geocoded address together with the point it was found for.
	 */
	public static class AddressRecord {
		public double latitude;
		public double longitude;
		public String province;
		public String city;
		public String district;
		public long time;
	}

	/** Each setting with its default, as CloudBackend.setDefaultSettingToNetSync writes them. */
	static final HashMap<String, Object> DEFAULTS = new HashMap<String, Object>();
	static {
		// The type of each default decides how it is stored: Integer defaults are read and written
		// as ints, and everything else as strings, so a key's stored value must keep its default's
		// type.
		DEFAULTS.put("UserCommentTextCharCountLimit", 500);
		DEFAULTS.put("SingleBatchCountLimit_ShowInBdMap", 200);
		DEFAULTS.put("AvosSingleBatchCountLimit", 1000);
		DEFAULTS.put("SquareRadius", 5000);//meter
		DEFAULTS.put("SquareRadius_Min", 1000);//meter
		DEFAULTS.put("SquareRadius_Max", 15000);//meter
		DEFAULTS.put("ReuseTimeSpan_Min", 60*60);//sec
		DEFAULTS.put("ReuseTimeSpan", 60*60*4);//sec
		DEFAULTS.put("LocateFrequencySpan", 60*60*4);//sec
		DEFAULTS.put("LoadSettingSpan", 60*60*24*7);//sec
		DEFAULTS.put("VeryNearDistance_ReverseGeo_Reuse", 1000);//meter
		DEFAULTS.put("SearchSetting_type", "所有");
		DEFAULTS.put("SearchSetting_needOpenTime", 0);
		// 1200 in HHMM means 12:00.
		DEFAULTS.put("SearchSetting_openMoment", 1200);//HHMM
		DEFAULTS.put("SearchSetting_title", "");
		DEFAULTS.put("SearchSetting_keyword", "");
		DEFAULTS.put("SearchSetting_onlyHaveNetShop", 0);
	}

	/**
	 * The keys getSquareShopSearchSettings returns: the SearchSetting_ fields plus the square
	 * radius and the reuse span.
	 */
	static final String[] SEARCH_SETTING_KEYS = {"SquareRadius", "ReuseTimeSpan",
		"SearchSetting_type", "SearchSetting_needOpenTime", "SearchSetting_openMoment",
		"SearchSetting_title", "SearchSetting_keyword", "SearchSetting_onlyHaveNetShop"};

	static SharedPreferences prefs(Context context) {
		// Android caches SharedPreferences by name, so repeated calls return the same object.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The stored value, or the default while none is stored. */
	static Object get(Context context, String key) {
		// For example, SquareRadius with nothing stored returns 5000. A key absent from DEFAULTS
		// has a null default and is read as a String that defaults to null. If a stored value's
		// type differs from the getter used, SharedPreferences throws ClassCastException.
		Object def = DEFAULTS.get(key);
		if (def instanceof Integer) {
			return prefs(context).getInt(key, (Integer) def);
		}
		return prefs(context).getString(key, (String) def);
	}

	static int getInt(Context context, String key) {
		// Unboxes the result, so this only works for keys whose default is an Integer.
		return (Integer) get(context, key);
	}

	static void setInt(Context context, String key, int value) {
		// commit writes to disk on the calling thread before it returns.
		prefs(context).edit().putInt(key, value).commit();
	}

	/** Integer values are stored as ints, all others as strings. */
	static void putAll(Context context, HashMap<String, Object> values) {
		// One editor and one commit, so all values are written together.
		SharedPreferences.Editor e = prefs(context).edit();
		for (String key : values.keySet()) {
			Object v = values.get(key);
			if (v instanceof Integer) {
				e.putInt(key, (Integer) v);
			} else {
				// Values must be Integer or String, and a Long or Double fails this cast. A null
				// is written through putString, which removes the key, so the default applies
				// again.
				e.putString(key, (String) v);
			}
		}
		e.commit();
	}

	/** Stores every default once and records the init time. */
	public static void initialize(Context context) {
		// Calling this again resets every setting to its default, including saved search settings
		// and limits loaded from the server.
		putAll(context, DEFAULTS);
		prefs(context).edit().putLong("InitTime", new Date().getTime()).commit();
	}

	/** 0 until initialize has run. */
	public static long getInitTime(Context context) {
		return prefs(context).getLong("InitTime", 0);
	}

	public static long getSavedTime(Context context) {
		// Returns the same InitTime value.
		return getInitTime(context);
	}

	public static long getFirstRunTime(Context context) {
		// 0 until setFirstRunTime has stored a value.
		return prefs(context).getLong("FirstRunTime", 0);
	}

	public static void setFirstRunTime(Context context, long time) {
		prefs(context).edit().putLong("FirstRunTime", time).commit();
	}

	public static long getLastSettingLoadTime(Context context) {
		// 0 means no load time has been recorded.
		return prefs(context).getLong("LastSettingLoadTime", 0);
	}

	public static void setLastSettingLoadTime(Context context, long time) {
		prefs(context).edit().putLong("LastSettingLoadTime", time).commit();
	}

	// settings loaded from the server
	public static void setUserCommentTextCharCountLimit(Context context, int v) {
		// Each setter writes under the same key that DEFAULTS and the getters use; a different key
		// here would make reads fall back to the default.
		setInt(context, "UserCommentTextCharCountLimit", v);
	}

	public static void setSingleBatchCountLimitShowInBdMap(Context context, int v) {
		setInt(context, "SingleBatchCountLimit_ShowInBdMap", v);
	}

	public static void setAvosSingleBatchCountLimit(Context context, int v) {
		setInt(context, "AvosSingleBatchCountLimit", v);
	}

	public static void setSquareRadius(Context context, int v) {
		setInt(context, "SquareRadius", v);
	}

	public static void setSquareRadiusMin(Context context, int v) {
		setInt(context, "SquareRadius_Min", v);
	}

	public static void setSquareRadiusMax(Context context, int v) {
		setInt(context, "SquareRadius_Max", v);
	}

	public static void setReuseTimeSpanMin(Context context, int v) {
		setInt(context, "ReuseTimeSpan_Min", v);
	}

	public static void setReuseTimeSpan(Context context, int v) {
		setInt(context, "ReuseTimeSpan", v);
	}

	public static void setLocateFrequencySpan(Context context, int v) {
		setInt(context, "LocateFrequencySpan", v);
	}

	public static void setLoadSettingSpan(Context context, int v) {
		setInt(context, "LoadSettingSpan", v);
	}

	public static void setVeryNearDistanceReverseGeoReuse(Context context, int v) {
		setInt(context, "VeryNearDistance_ReverseGeo_Reuse", v);
	}

	/** Most shops shown on the map at once. */
	public static int getSingleBatchCountLimit(Context context) {
		return getInt(context, "SingleBatchCountLimit_ShowInBdMap");
	}

	/** Shops fetched from the backend per query. */
	public static int getQueryBatchSize(Context context) {
		return getInt(context, "AvosSingleBatchCountLimit");
	}

	public static int getSquareRadius(Context context) {
		return getInt(context, "SquareRadius");
	}

	public static int getMinSquareRadius(Context context) {
		return getInt(context, "SquareRadius_Min");
	}

	public static int getMaxSquareRadius(Context context) {
		return getInt(context, "SquareRadius_Max");
	}

	public static int getMinReuseTimeSpan(Context context) {
		return getInt(context, "ReuseTimeSpan_Min");
	}

	/** Cover regions stay usable for the reuse time span, in seconds. */
	public static int getCoverSquareAliveSec(Context context) {
		return getInt(context, "ReuseTimeSpan");
	}

	/** Stored regions are looked for within 30 of these units around the centre. */
	public static int getNearbyRadiusUnit(Context context) {
		// With the 1000 m default, the search reach is 30 × 1000 = 30000 m.
		return getMinSquareRadius(context);
	}

	public static int getSettingLoadIntervalSec(Context context) {
		return getInt(context, "LoadSettingSpan");
	}

	/** The locating interval in milliseconds. */
	public static int getScanSpan(Context context) {
		// Stored in seconds; the default 14400 s becomes 14,400,000 ms.
		return getInt(context, "LocateFrequencySpan") * 1000;
	}

	/** A fix within this many metres of the last address reuses that address. */
	public static int getMaxReuseDistance(Context context) {
		return getInt(context, "VeryNearDistance_ReverseGeo_Reuse");
	}

	/** The search settings with SquareRadius and ReuseTimeSpan. */
	public static HashMap<String, Object> getSquareShopSearchSettings(Context context) {
		// A fresh map on each call, so callers may change it without touching the stored values;
		// values are Integer or String, following DEFAULTS.
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (String key : SEARCH_SETTING_KEYS) {
			map.put(key, get(context, key));
		}
		return map;
	}

	public static void saveSearchSetting(Context context, HashMap<String, Object> setting) {
		// The same type rules as putAll apply to every value.
		putAll(context, setting);
	}

	public static LocationRecord toLocationRecord(BDLocation location, long time) {
		LocationRecord r = new LocationRecord();
		r.latitude = location.getLatitude();
		r.longitude = location.getLongitude();
		r.time = time;
		return r;
	}

	public static void saveLastLocation(Context context, LocationRecord r) {
		// SharedPreferences has no double type, so coordinates are stored as text; Double's string
		// form parses back to the same value.
		prefs(context).edit()
				.putString("LastLocation_latitude", String.valueOf(r.latitude))
				.putString("LastLocation_longitude", String.valueOf(r.longitude))
				.putLong("LastLocation_time", r.time)
				.commit();
	}

	/** null until a fix is saved. */
	public static LocationRecord getLastLocation(Context context) {
		SharedPreferences p = prefs(context);
		// The time key marks a saved record; all fields are written in one commit, so the
		// coordinates are present whenever the time is.
		if (!p.contains("LastLocation_time")) {
			return null;
		}
		LocationRecord r = new LocationRecord();
		// The "0" fallback is reached only if a coordinate key was removed on its own.
		r.latitude = Double.parseDouble(p.getString("LastLocation_latitude", "0"));
		r.longitude = Double.parseDouble(p.getString("LastLocation_longitude", "0"));
		r.time = p.getLong("LastLocation_time", 0);
		return r;
	}

	public static AddressRecord toAddressRecord(ReverseGeoCodeResult result, long time) {
		AddressRecord r = new AddressRecord();
		// Uses the result's own point, not the point that was queried.
		r.latitude = result.getLocation().latitude;
		r.longitude = result.getLocation().longitude;
		r.province = result.getAddressDetail().province;
		r.city = result.getAddressDetail().city;
		r.district = result.getAddressDetail().district;
		r.time = time;
		return r;
	}

	public static void saveLastAddress(Context context, AddressRecord r) {
		// A null province, city or district removes its key, and getLastAddress reads it back as
		// null.
		prefs(context).edit()
				.putString("LastAddress_latitude", String.valueOf(r.latitude))
				.putString("LastAddress_longitude", String.valueOf(r.longitude))
				.putString("LastAddress_province", r.province)
				.putString("LastAddress_city", r.city)
				.putString("LastAddress_district", r.district)
				.putLong("LastAddress_time", r.time)
				.commit();
	}

	/** null until an address is saved. */
	public static AddressRecord getLastAddress(Context context) {
		SharedPreferences p = prefs(context);
		if (!p.contains("LastAddress_time")) {
			return null;
		}
		AddressRecord r = new AddressRecord();
		r.latitude = Double.parseDouble(p.getString("LastAddress_latitude", "0"));
		r.longitude = Double.parseDouble(p.getString("LastAddress_longitude", "0"));
		r.province = p.getString("LastAddress_province", null);
		r.city = p.getString("LastAddress_city", null);
		r.district = p.getString("LastAddress_district", null);
		r.time = p.getLong("LastAddress_time", 0);
		return r;
	}

	/** Forgets every setting and record; the next start stores the defaults again. */
	public static void clearLocalConfig(Context context) {
		// InitTime goes too, so getInitTime returns 0 afterwards.
		prefs(context).edit().clear().commit();
	}
}
