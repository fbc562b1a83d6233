/*
 * Static helpers around the Baidu map. They pan to a point, read the map's centre and show the
 * device position. They also build closed rectangle outlines, either from GeoMath bounds or from a
 * stored region's edges. The rest turn map status, geocode results, locations and offline-map
 * records into log text.
 */
package xyz.brirador;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Map moves, outlines and log texts.
 */
public class MapUtil {

	public static void moveTo(BaiduMap baiduMap, LatLng latLng) {
		// newLatLng changes only the centre, keeping the current zoom, and the pan is animated.
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
	}

	public static LatLng getMapCenter(MapView mapView) {
		// target is the point at the centre of the view.
		return mapView.getMap().getMapStatus().target;
	}

	public static void showMyLocation(BaiduMap baiduMap, BDLocation location) {
		// The fix's radius becomes the drawn accuracy circle.
		baiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
				.latitude(location.getLatitude()).longitude(location.getLongitude()).build());
	}

	/** The closed outline of the square around the point. */
	public static List<LatLng> getSquarePoints(double latitude, double longitude, int radius) {
		// computeBounds returns {south, west, north, east}, the same order getOutline takes.
		double[] b = GeoMath.computeBounds(latitude, longitude, radius);
		return getOutline(b[0], b[1], b[2], b[3]);
	}

	/** The closed outline of a region with southLat, westLng, northLat and eastLng. */
	public static List<LatLng> getRegionPoints(HashMap<String, Object> region) {
		// The four edges must be present as Double; a missing or null one fails on unboxing.
		return getOutline((Double) region.get("southLat"), (Double) region.get("westLng"),
				(Double) region.get("northLat"), (Double) region.get("eastLng"));
	}

	static List<LatLng> getOutline(double southLat, double westLng, double northLat, double eastLng) {
		// Five points walk south-west, north-west, north-east, south-east and back to south-west,
		// repeating the first so the ring closes.
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(new LatLng(southLat, westLng));
		points.add(new LatLng(northLat, westLng));
		points.add(new LatLng(northLat, eastLng));
		points.add(new LatLng(southLat, eastLng));
		points.add(new LatLng(southLat, westLng));
		return points;
	}

	public static String describeMapStatus(MapStatus status) {
		return "target=" + status.target + ", zoom=" + status.zoom;
	}

	public static String describeResult(ReverseGeoCodeResult result) {
		ReverseGeoCodeResult.AddressComponent a = result.getAddressDetail();
		return result.getAddress() + " (" + a.province + "," + a.city + "," + a.district + ") at "
				+ result.getLocation();
	}

	public static String describeLocation(BDLocation location) {
		return "(" + location.getLatitude() + "," + location.getLongitude() + ") radius="
				+ location.getRadius() + ", locType=" + location.getLocType();
	}

	public static String recordToString(MKOLSearchRecord record, int indent) {
		StringBuilder sb = new StringBuilder();
		// Two spaces per level, so a child city is indented one step more than its parent.
		for (int i = 0; i < indent; i++) {
			sb.append("  ");
		}
		sb.append(record.cityID + " " + record.cityName + " size=" + record.size + " type=" + record.cityType);
		if (record.childCities != null) {
			// Recurses into child cities, each on its own line; a null list ends the recursion.
			for (MKOLSearchRecord child : record.childCities) {
				sb.append("\n" + recordToString(child, indent + 1));
			}
		}
		return sb.toString();
	}

	public static String updateElementToString(MKOLUpdateElement e) {
		return e.cityID + " " + e.cityName + " ratio=" + e.ratio + "% status=" + e.status
				+ " update=" + e.update + " size=" + e.size + "/" + e.serversize;
	}
}
