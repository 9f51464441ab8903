/*
 * Renders an off-screen view into a bitmap and computes the center and span of a set of map
 * points. fitPoints works on a new thread and delivers a CenterGeoPointModel, in a message with
 * what set to 1, to the given handler, so the result arrives on that handler's thread.
 */
package com.bravania.android.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.bravania.android.model.CenterGeoPointModel;
import com.bravania.android.util.log.LogUtil;

import java.util.List;

public class BMapUtil {

	public static Bitmap getBitmapFromView(View view) {
		view.destroyDrawingCache();
		// UNSPECIFIED specs let the view take its natural size, and laying it out at that size
		// gives the drawing cache something to render.
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache(true);
		return bitmap;
	}

	public static void fitPoints(List<LatLng> geoPointList, Handler handler) {
		LatLng[] geoPoints = new LatLng[geoPointList.size()];
		for (int i = 0; i < geoPointList.size(); i++) {
			geoPoints[i] = geoPointList.get(i);
		}
		fitPoints(geoPoints, handler);
	}

	public static void fitPoints(LatLng[] geoPoints, Handler handler) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Sleeps one second first; an interruption only shortens the wait.
					Thread.sleep(1000);
				} catch (Exception e) {
				}

				int spanLatDelta, spanLngDelta;

				// Each extreme starts at its opposite bound so that any point replaces it; with no
				// points the center comes out as (0,0).
				double nw_lat = -90.0;
				double nw_lng = 180.0;
				double se_lat = 90.0;
				double se_lng = -180.0;
				for (int i = 0; i < geoPoints.length; i++) {
					LatLng geoPoint = geoPoints[i];

					nw_lat = Math.max(nw_lat, geoPoint.latitude);
					nw_lng = Math.min(nw_lng, geoPoint.longitude);

					se_lat = Math.min(se_lat, geoPoint.latitude);
					se_lng = Math.max(se_lng, geoPoint.longitude);
				}

				LogUtil.d("jife",
						"========" + (nw_lat + se_lat) / 2.0 + "====" + (nw_lng + se_lng)
								/ 2.0);
				LatLng geoPoint = new LatLng((nw_lat + se_lat) / 2.0,
						(nw_lng + se_lng) / 2.0);
				// Spans are truncated to whole degrees: latitudes 30.2 and 31.9 give 1.7, which is
				// stored as 1.
				spanLatDelta =  (int)(Math.abs(nw_lat - se_lat) * 1.0);
				spanLngDelta =  (int)(Math.abs(se_lng - nw_lng) * 1.0);
				
				LogUtil.d("jife",
						"========" + (nw_lat + se_lat) / 2.0 + "====" + (nw_lng + se_lng)
								/ 2.0+"=spanLatDelta=="+spanLatDelta+"===spanLngDelta==="+spanLngDelta);

				Message msg = handler.obtainMessage();
				msg.obj = new CenterGeoPointModel(spanLatDelta, spanLngDelta,
						geoPoint);
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

}
