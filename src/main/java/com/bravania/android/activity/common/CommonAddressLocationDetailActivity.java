/*
 * Shows a Baidu map centred at the latitude and longitude passed in the intent, at zoom 19, with
 * an info window at that point holding the address. The address is also shown in a text view below
 * the map. Tapping the popup toggles the address text inside it. The map view's pause, resume and
 * destroy calls are forwarded from the activity lifecycle.
 */
package com.bravania.android.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.util.CommonUtil;

public class CommonAddressLocationDetailActivity extends BaseActivity {

	public static final String LAT = "LAT";
	public static final String LNG = "LNG";
	public static final String ADDRESS = "ADDRESS";
	MapView mapViewLocDetail;
	View popView;
	String lat = "";
	String lng = "";
	String address = "";
	LatLng geoPoint;
	TextView tvAddress;
	TextView tvPopAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication application = (BaseApplication) getApplication();
		setContentLayout(R.layout.location_detail);
		initViews();
		// Must follow initViews, because it fills views and the map created there.
		getIntentData();
	}
	
	@Override
	protected void onPause() {
		// The MapView is paused, resumed and destroyed together with the activity.
		mapViewLocDetail.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mapViewLocDetail.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		mapViewLocDetail.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void initViews() {

		setTitle(R.string.locdetail_title);
		setImgBtnLeftListenr(new View.OnClickListener() {

			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		hideImgBtnRight();
		mapViewLocDetail = (MapView) findViewById(R.id.mapViewLocDetail);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		
		// Inflated without a parent because it becomes the InfoWindow's content rather than part
		// of the layout.
		popView = View.inflate(this, R.layout.pop_locdetail_layout, null);
		tvPopAddress = (TextView) popView.findViewById(R.id.tvAddress);
	}

	private void getIntentData() {
		lat = getIntentStringByKey(LAT);
		lng = getIntentStringByKey(LNG);
		address = getIntentStringByKey(ADDRESS);
		tvAddress.setText(address);
		// The lat and lng strings are both converted through CommonUtil.getGeoPointIntByStr before
		// building the point.
		geoPoint = new LatLng(CommonUtil.getGeoPointIntByStr(lat), CommonUtil.getGeoPointIntByStr(lng));
		tvPopAddress.setText(address);
		// This listener is never given to the InfoWindow; it is only called from popView's click
		// handler below. Each tap flips the address between shown and hidden.
		final InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {

			public void onInfoWindowClick() {
				if (tvPopAddress.getVisibility() == View.VISIBLE) {
					tvPopAddress.setVisibility(View.GONE);
				} else {
					tvPopAddress.setVisibility(View.VISIBLE);
				}
			}
		};
		popView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				listener.onInfoWindowClick();
			}
		});
		@SuppressWarnings("deprecation")
		InfoWindow mInfoWindow = new InfoWindow(popView, geoPoint, 0);
		mapViewLocDetail.getMap().showInfoWindow(mInfoWindow);
		// The map is moved to the same point at zoom 19 so the popup is in view.
		float zoom = 19;
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(geoPoint, zoom);
		mapViewLocDetail.getMap().setMapStatus(msu);
		
	}
}
