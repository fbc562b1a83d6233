// Stand-in for the AVOS Cloud SDK's AVGeoPoint: a latitude/longitude pair stored in an AVObject.
package com.avos.avoscloud;

/**
 * Holds a latitude/longitude pair; equality compares both doubles exactly, and toString prints
 * "(lat,lng)".
 */
public class AVGeoPoint {
    private final double latitude;
    private final double longitude;

    public AVGeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AVGeoPoint))
            return false;
        AVGeoPoint other = (AVGeoPoint) o;
        return latitude == other.latitude && longitude == other.longitude;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }

    @Override
    public String toString() {
        return "(" + latitude + "," + longitude + ")";
    }
}
