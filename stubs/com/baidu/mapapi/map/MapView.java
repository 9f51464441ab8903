/*
 * Stand-in for the Baidu map SDK (not served from a public repository; its map tiles and search
 * come from Baidu servers). A plain replacement built from the app's calls: no map is drawn and
 * no network is used.
 * MapView: a plain view holding a BaiduMap. In place of the map it lists the map's status
 * (centre, zoom) and its overlays, one line each; tapping a marker's line is a marker click. The
 * info window's view is shown under the list.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {

    private BaiduMap map;
    private LinearLayout listing;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(0xFFE8EFE0);
        listing = new LinearLayout(context);
        listing.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        listing.setPadding(padding, padding, padding, padding);
        addView(listing, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        map = new BaiduMap(this);
        refresh();
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Rebuilds the listing from the map's current status and overlays.
     */
    void refresh() {
        if (map == null) {
            return;
        }
        listing.removeAllViews();
        String status = map.center == null ? "地图中心：未设置"
                : "地图中心：" + map.center.latitude + ", " + map.center.longitude;
        listing.addView(createLine(status + "　缩放级别：" + map.zoom));
        for (final Overlay overlay : map.overlays) {
            TextView line = createLine(overlay.describe());
            if (overlay instanceof Marker) {
                line.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (map.markerClickListener != null) {
                            map.markerClickListener.onMarkerClick((Marker) overlay);
                        }
                    }
                });
            }
            listing.addView(line);
        }
        if (map.infoWindow != null && map.infoWindow.view != null) {
            View infoView = map.infoWindow.view;
            if (infoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) infoView.getParent()).removeView(infoView);
            }
            listing.addView(infoView);
        }
    }

    private TextView createLine(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextColor(Color.DKGRAY);
        return line;
    }
}
