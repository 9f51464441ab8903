/*
 * Stand-in for the Baidu map SDK (not served from a public repository; its map tiles and search
 * come from Baidu servers). A plain replacement built from the app's calls: no map is drawn and
 * no network is used.
 * ReverseGeoCodeResult: the places found at a point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(List<PoiInfo> poiList) {
        this.poiList = poiList;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
