/*
 * Converts between metres and degrees on a spherical earth of radius 6371 km. It gives square
 * bounds around a point and the great-circle distance between two points, and radiusOfSquare
 * measures a square's bounds back through getDistance.
 */
package xyz.brirador;

/**
 * Distances and square bounds on the earth's surface, in metres and degrees.
 */
public class GeoMath {
	static final double EARTH_RADIUS = 6371000.0;

	/**
	 * The square with the given centre and half side in metres, as {southLat, westLng, northLat,
	 * eastLng}.
	 */
	public static double[] computeBounds(double latitude, double longitude, int radius) {
		// Arc length divided by radius gives the angle; for 5000 m that is about 0.045 degrees of
		// latitude.
		double dLat = Math.toDegrees(radius / EARTH_RADIUS);
		// A degree of longitude shrinks with cos(latitude), so the east-west half widens; at 60
		// degrees it doubles to about 0.09. Near the poles cos approaches 0 and the span grows
		// without bound.
		double dLng = dLat / Math.cos(Math.toRadians(latitude));
		return new double[] {latitude - dLat, longitude - dLng, latitude + dLat, longitude + dLng};
	}

	/** Great-circle distance in whole metres. */
	public static int getDistance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// Haversine formula; rounding happens before the int cast, so 1234.6 m gives 1235.
		return (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
	}

	/** Half the side of the square, measured north to south at the centre's longitude. */
	public static int radiusOfSquare(double centerLat, double centerLon,
			double southLat, double westLng, double northLat, double eastLng) {
		// Only the north and south edges and the centre longitude are used. A square from
		// computeBounds with radius 5000 spans about 10000 m, giving 5000; integer division drops
		// any odd metre.
		return getDistance(southLat, centerLon, northLat, centerLon) / 2;
	}
}
