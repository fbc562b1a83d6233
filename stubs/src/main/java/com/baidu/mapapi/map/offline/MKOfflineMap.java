// Stand-in for the Baidu map SDK's MKOfflineMap: serves a small city list from offline_cities.csv and "downloads" a city at once; nothing is fetched or stored on disk.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    /** A city's download state changed; state is its city id. */
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    /** Offline packages were imported; state is their count. */
    public static final int TYPE_NEW_OFFLINE = 1;
    /** A newer package is offered; state is the city id. */
    public static final int TYPE_VER_UPDATE = 2;

    // Read once from the data file; the downloads are kept for the whole process.
    private static ArrayList<MKOLSearchRecord> cityList;
    private static final Map<Integer, MKOLSearchRecord> citiesById = new HashMap<Integer, MKOLSearchRecord>();
    private static final Map<Integer, MKOLUpdateElement> downloaded = new LinkedHashMap<Integer, MKOLUpdateElement>();

    private MKOfflineMapListener listener;

    public void init(MKOfflineMapListener listener) {
        this.listener = listener;
    }

    /** The top-level records, each group with its childCities; null when the list can't be read. */
    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> list = loadCities();
        return list.isEmpty() ? null : new ArrayList<MKOLSearchRecord>(list);
    }

    /**
     * Records the city, and each city of a group, as fully downloaded and reports
     * TYPE_DOWNLOAD_UPDATE for each from the main looper. Returns false for an unknown city id.
     */
    public boolean start(final int cityId) {
        loadCities();
        MKOLSearchRecord r = citiesById.get(cityId);
        if (r == null)
            return false;
        MKOLUpdateElement e = new MKOLUpdateElement();
        e.cityID = r.cityID;
        e.cityName = r.cityName;
        // The SDK reports a download through many TYPE_DOWNLOAD_UPDATE calls as ratio rises. Here
        // the city is complete at once, so the listener hears a single report per city, with ratio
        // already 100.
        e.ratio = 100;
        e.status = MKOLUpdateElement.FINISHED;
        e.update = false;
        e.size = r.size;
        e.serversize = r.size;
        downloaded.put(cityId, e);
        for (int i = 0; r.childCities != null && i < r.childCities.size(); i++)
            start(r.childCities.get(i).cityID);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A city removed, or a map destroyed, before the report reports nothing.
                MKOfflineMapListener l = listener;
                if (l != null && downloaded.containsKey(cityId))
                    l.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityId);
            }
        });
        return true;
    }

    /** Forgets the city's download, and those of a group's cities; returns whether there was one. */
    public boolean remove(int cityId) {
        boolean removed = downloaded.remove(cityId) != null;
        MKOLSearchRecord r = citiesById.get(cityId);
        for (int i = 0; r != null && r.childCities != null && i < r.childCities.size(); i++)
            removed |= remove(r.childCities.get(i).cityID);
        return removed;
    }

    public MKOLUpdateElement getUpdateInfo(int cityId) {
        return downloaded.get(cityId);
    }

    /** The recorded downloads in the order they were made, or null when there are none. */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        if (downloaded.isEmpty())
            return null;
        return new ArrayList<MKOLUpdateElement>(downloaded.values());
    }

    /** There are no offline packages to import on this stand-in. */
    public int importOfflineData() {
        return 0;
    }

    public void destroy() {
        listener = null;
    }

    private static synchronized ArrayList<MKOLSearchRecord> loadCities() {
        if (cityList != null)
            return cityList;
        ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
        InputStream in = MKOfflineMap.class.getResourceAsStream("offline_cities.csv");
        if (in != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#"))
                        continue;
                    // id,parentId,cityType,name,sizeBytes
                    String[] f = line.split(",");
                    MKOLSearchRecord r = new MKOLSearchRecord();
                    r.cityID = Integer.parseInt(f[0].trim());
                    int parentId = Integer.parseInt(f[1].trim());
                    r.cityType = Integer.parseInt(f[2].trim());
                    r.cityName = f[3].trim();
                    r.size = Integer.parseInt(f[4].trim());
                    citiesById.put(r.cityID, r);
                    MKOLSearchRecord parent = citiesById.get(parentId);
                    if (parentId == 0 || parent == null) {
                        list.add(r);
                    } else {
                        if (parent.childCities == null)
                            parent.childCities = new ArrayList<MKOLSearchRecord>();
                        parent.childCities.add(r);
                    }
                }
            } catch (IOException e) {
                // An unreadable list serves what was read so far.
            }
        }
        cityList = list;
        return cityList;
    }
}
