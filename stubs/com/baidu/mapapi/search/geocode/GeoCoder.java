/*
 * Stand-in for the Baidu map SDK (not served from a public repository; its map tiles and search
 * come from Baidu servers). A plain replacement built from the app's calls: no map is drawn and
 * no network is used.
 * GeoCoder: answers a reverse geocoding request, on the main thread, with a result built from
 * the given point alone: one place named by its coordinates, at that point.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;
    private boolean destroyed = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        LatLng point = option.location;
        PoiInfo poiInfo = new PoiInfo();
        poiInfo.name = String.format(Locale.US, "(%.6f, %.6f)", point.latitude, point.longitude);
        poiInfo.address = String.format(Locale.US, "纬度 %.6f，经度 %.6f", point.latitude,
                point.longitude);
        poiInfo.location = point;
        List<PoiInfo> poiList = new ArrayList<PoiInfo>();
        poiList.add(poiInfo);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(poiList);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
