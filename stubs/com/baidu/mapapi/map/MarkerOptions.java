/*
 * Stand-in for the Baidu map SDK (not served from a public repository; its map tiles and search
 * come from Baidu servers). A plain replacement built from the app's calls: no map is drawn and
 * no network is used.
 * MarkerOptions: the position, image and title of a marker to add.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Marker(position, icon, title);
    }
}
