/*
 * Stand-in for the Baidu map SDK (not served from a public repository; its map tiles and search
 * come from Baidu servers). A plain replacement built from the app's calls: no map is drawn and
 * no network is used.
 * InfoWindow: a view shown on the map at a point.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
