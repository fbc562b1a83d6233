// Stand-in for the Baidu location SDK's LocationClient: no positioning of its own; start() reports the platform
// LocationManager's newest last known fix, then the fixes its providers report until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    // Fix types as the SDK's documentation gives them: from GPS, or from the network.
    static final int GPS_FIX = 61;
    static final int NETWORK_FIX = 161;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Reports the newest fix any provider knows, from the main looper, then every fix the
     * providers report while started. With no fix known, nothing is reported until one comes.
     */
    public void start() {
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getAllProviders()) {
            try {
                // Minimum time and distance are zero whatever the option's scan span, so fixes
                // arrive as often as the providers give them; the SDK's client paces fixes by
                // scanSpan and locates only once when it is under 1000 ms.
                manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
            } catch (SecurityException e) {
                // No permission for this provider: it gives no fix.
            } catch (IllegalArgumentException e) {
                // Provider gone.
            }
        }
        final Location newest = lastKnownFix();
        if (newest != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    report(newest);
                }
            });
        }
    }

    public void stop() {
        started = false;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
    }

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }
    };

    private void report(Location fix) {
        BDLocation loc = new BDLocation();
        // Coordinates are passed on as the platform gives them, with no conversion to the coorType
        // set in the option, unlike the SDK.
        loc.setLatitude(fix.getLatitude());
        loc.setLongitude(fix.getLongitude());
        loc.setRadius(fix.getAccuracy());
        loc.setLocType(LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? GPS_FIX : NETWORK_FIX);
        loc.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime())));
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
            if (!started)
                return;
            l.onReceiveLocation(loc);
        }
    }

    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
            return null;
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (newest == null || l.getTime() > newest.getTime()))
                    newest = l;
            } catch (SecurityException e) {
                // No permission for this provider: it gives no fix.
            } catch (IllegalArgumentException e) {
                // Provider gone.
            }
        }
        return newest;
    }
}
