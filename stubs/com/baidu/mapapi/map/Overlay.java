/*
 * Stand-in for the Baidu map SDK (not served from a public repository; its map tiles and search
 * come from Baidu servers). A plain replacement built from the app's calls: no map is drawn and
 * no network is used.
 * Overlay: something added to the map, as BaiduMap.addOverlay returns it.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

    /**
     * One line telling what this overlay is, for the MapView's listing.
     */
    abstract String describe();
}
