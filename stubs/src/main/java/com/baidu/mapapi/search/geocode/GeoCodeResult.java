// Stand-in for the Baidu map SDK's GeoCodeResult: the result of an address search, which this stand-in never makes.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
