// Stand-in for the Baidu map SDK's MKOLSearchRecord: one entry of the offline-map city list.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    /** Package size in bytes. */
    public int size;
    /** 0 country, 1 province group, 2 city. */
    public int cityType;
    /** The group's cities, or null when it has none. */
    public ArrayList<MKOLSearchRecord> childCities;
}
